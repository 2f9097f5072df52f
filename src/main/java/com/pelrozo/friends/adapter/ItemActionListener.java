/*
 * Callbacks from FriendsAdapter for a row tap, given as the adapter position, and for swipe start
 * and end.
 */
package com.pelrozo.friends.adapter;

public abstract interface ItemActionListener {
    public abstract void onItemAction(int position);
    public abstract void onEndSwipe();
    public abstract void onStartSwipe();
}
