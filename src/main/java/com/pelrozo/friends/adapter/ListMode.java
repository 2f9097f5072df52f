/*
 * Integer constants for FriendsAdapter's two list modes: recommendations with paging, and search
 * by query.
 */
package com.pelrozo.friends.adapter;

public final class ListMode {
    public static final int MODE_RECOMMEND = 1;
    public static final int MODE_SEARCH = 2;

    private static final int[] MODE_VALUES = {MODE_RECOMMEND, MODE_SEARCH};

    protected ListMode() {
    }
}
