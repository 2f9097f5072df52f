/*
 * isLoaded is true as soon as loadAd returns, where the real load finishes later, asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the interstitial ad (a service): loading marks it loaded; showing closes it at once
 * and tells the listener, so the code after the ad runs.
 */
public final class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
