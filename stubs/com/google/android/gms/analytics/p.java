package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics hit builder: custom dimensions and metrics. */
public final class p {
    private final Map<String, String> hit = new HashMap<String, String>();

    public p a(int index, String value) {
        hit.put("&cd" + index, value);
        return this;
    }

    public p a(int metric) {
        hit.put("&cm" + metric, "1");
        return this;
    }

    public Map<String, String> a() {
        return hit;
    }
}
