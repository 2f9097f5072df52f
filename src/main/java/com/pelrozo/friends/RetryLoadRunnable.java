/*
 * Calls LikesFragment.loadPhotos again after the wait it scheduled; loadPhotos rechecks
 * cancellation and request spacing itself.
 */
package com.pelrozo.friends;

final class RetryLoadRunnable implements Runnable {

    final LikesFragment fragment;

    RetryLoadRunnable(LikesFragment likesFragment) {
        this.fragment = likesFragment;
    }

    @Override
    public final void run() {
        fragment.loadPhotos();
    }
}
