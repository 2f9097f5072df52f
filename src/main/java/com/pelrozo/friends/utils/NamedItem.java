package com.pelrozo.friends.utils;

public final class NamedItem {
    final ItemList owner;
    public String key;
    public String label;
    public int count;

    public NamedItem(ItemList owner, String key, String label, int count) {
        this.owner = owner;
        this.key = key;
        this.label = (label == null || label.equals("null")) ? key : label;
        this.count = count;
    }
}
