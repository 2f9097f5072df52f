/*
 * After an interstitial ad closes, this resumes the navigation that FriendsFragment.openItem held
 * back: openMode 0 opens the details screen, and any other value opens the likes screen.
 */
package com.pelrozo.friends;

import com.google.android.gms.ads.AdListener;

final class FriendsAdListener extends AdListener {
    final FriendsFragment fragment;

    FriendsAdListener(final FriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAdClosed() {
        if (fragment.openMode == 0) {
            fragment.openDetails();
        } else {
            fragment.openLikes();
        }
    }
}
