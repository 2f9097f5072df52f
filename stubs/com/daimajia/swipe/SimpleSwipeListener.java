/*
 * Has no close or update callbacks, unlike the library's listener.
 */
package com.daimajia.swipe;

/**
 * Stand-in for the swipe listener: onStartOpen() a swipe starts, onOpen(layout) the row opened,
 * onHandRelease() it ends.
 */
public abstract class SimpleSwipeListener {
    public void onStartOpen() {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onHandRelease() {
    }
}
