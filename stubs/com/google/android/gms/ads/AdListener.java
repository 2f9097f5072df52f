/*
 * Only onAdClosed can be overridden here, where the real listener also has onAdLoaded, onAdOpened
 * and onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad listener: onAdClosed() when the ad is closed. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
