package com.google.android.gms.ads;

/** Stand-in for the ad request builder. */
public final class c_2 {
    public void a(int targeting) {
    }

    public b_2 a() {
        return new b_2();
    }
}
