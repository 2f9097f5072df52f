package com.google.android.gms.ads;

/** Stand-in for an ad request. */
public final class b_2 {
}
