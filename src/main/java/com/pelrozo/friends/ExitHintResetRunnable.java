/*
 * Clears the LikesFragment exit-hint flag, so the next back press shows the hint again instead of
 * closing.
 */
package com.pelrozo.friends;

final class ExitHintResetRunnable implements Runnable {

    final LikesFragment fragment;

    ExitHintResetRunnable(LikesFragment likesFragment) {
        this.fragment = likesFragment;
    }

    @Override
    public final void run() {
        fragment.exitHintShown = false;
    }
}
