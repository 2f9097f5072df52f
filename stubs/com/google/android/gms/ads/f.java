package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the interstitial ad (a service): loading marks it loaded; showing closes it at once
 * and tells the listener, so the code after the ad runs.
 */
public final class f {
    public final State a = new State();
    private a_2 listener;

    public f(Context context) {
    }

    public void a(String unitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(b_2 request) {
        a.loaded = true;
    }

    public void a() {
        if (a.loaded) {
            a.loaded = false;
            if (listener != null) {
                listener.a();
            }
        }
    }

    /** Whether an ad is loaded. */
    public static final class State {
        boolean loaded;

        public boolean a() {
            return loaded;
        }
    }
}
