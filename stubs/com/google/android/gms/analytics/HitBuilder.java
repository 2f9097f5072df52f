/*
 * The real setCustomMetric also takes the metric's float value.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Analytics hit builder: custom dimensions and metrics. */
public final class HitBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public HitBuilder setCustomDimension(int index, String dimension) {
        hit.put("&cd" + index, dimension);
        return this;
    }

    /** Counts one for the metric. */
    public HitBuilder setCustomMetric(int index) {
        hit.put("&cm" + index, "1");
        return this;
    }

    public Map<String, String> build() {
        return hit;
    }
}
