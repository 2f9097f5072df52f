/*
 * Holds a thumbnail URL, a full-size URL and a count. A missing or literal "null" full URL falls
 * back to the thumbnail, so fullUrl equals thumbUrl in that case.
 */
package com.pelrozo.friends.utils;

public final class NamedItem {
    final ItemList owner;
    public String thumbUrl;
    public String fullUrl;
    public int count;

    public NamedItem(ItemList owner, String thumbUrl, String fullUrl, int count) {
        this.owner = owner;
        this.thumbUrl = thumbUrl;
        this.fullUrl = (fullUrl == null || fullUrl.equals("null")) ? thumbUrl : fullUrl;
        this.count = count;
    }
}
