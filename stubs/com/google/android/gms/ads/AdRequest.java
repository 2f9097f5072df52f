/*
 * setGender drops its argument, which the real builder keeps for targeting.
 */
package com.google.android.gms.ads;

/** Stand-in for an ad request. */
public final class AdRequest {
    /** Stand-in for the ad request builder. */
    public static final class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
