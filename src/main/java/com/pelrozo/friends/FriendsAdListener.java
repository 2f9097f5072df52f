package com.pelrozo.friends;

/**
 * Finishes the navigation openItem held back in its ad branch, using openMode and the selected
 * user.
 */
final class FriendsAdListener extends com.google.android.gms.ads.a_2 {
    final FriendsFragment fragment;

    FriendsAdListener(final FriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        if (fragment.openMode == 0) {
            fragment.openDetails();
        } else {
            fragment.openLikes();
        }
    }
}
