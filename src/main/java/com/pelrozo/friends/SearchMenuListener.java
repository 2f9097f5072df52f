/*
 * Keeps the adapter's list mode in step with the search action view. Expanding hides the star item
 * and puts the adapter in search mode. Collapsing shows the star again, clears the stored query
 * and returns the adapter to recommend mode. Both return true, so the view really expands or
 * collapses.
 */
package com.pelrozo.friends;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import com.pelrozo.friends.adapter.ListMode;

final class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
    final FriendsFragment fragment;

    SearchMenuListener(final FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemActionExpand(final MenuItem menuItem) {
        fragment.starMenuItem.setVisible(false);
        fragment.searchActive = true;
        fragment.adapter.setMode(ListMode.MODE_SEARCH);
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem menuItem) {
        fragment.starMenuItem.setVisible(true);
        fragment.searchQuery = "";
        fragment.searchActive = false;
        fragment.adapter.setMode(ListMode.MODE_RECOMMEND);
        return true;
    }
}
