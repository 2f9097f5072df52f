/*
 * newTracker takes no tracking ID, unlike the real newTracker(String).
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Google Analytics (a service): hands out trackers; starts and stops do nothing. */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop() {
    }

    public Tracker newTracker() {
        return new Tracker();
    }
}
