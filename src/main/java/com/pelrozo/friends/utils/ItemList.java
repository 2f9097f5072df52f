/*
 * A growable list of NamedItem entries with an index accessor. The capacity of five is only an
 * initial sizing hint.
 */
package com.pelrozo.friends.utils;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList<NamedItem> entries;

    public ItemList() {
        entries = new ArrayList<NamedItem>(5);
    }

    public NamedItem get(int position) {
        return entries.get(position);
    }
}
