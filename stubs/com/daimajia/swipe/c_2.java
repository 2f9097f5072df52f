package com.daimajia.swipe;

/** Stand-in for the swipe listener: b() a swipe starts, b(layout) the row opened, c() it ends. */
public abstract class c_2 {
    public void b() {
    }

    public void b(SwipeLayout layout) {
    }

    public void c() {
    }
}
