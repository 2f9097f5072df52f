/*
 * send uploads nothing, unlike the real tracker.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Google Analytics tracker: keeps each hit it is sent. */
public final class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
