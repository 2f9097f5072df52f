package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google Analytics (a service): hands out one tracker; starts and stops do nothing. */
public final class j {
    private static j instance;
    private final s tracker = new s();

    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    public void a(Activity activity) {
    }

    public void b() {
    }

    public s d() {
        return tracker;
    }
}
