package com.daimajia.swipe;

/** Stand-in for the swipe layout's show modes, as int constants. */
public final class k {
    public static final int a = 1;
    public static final int b = 2;
}
