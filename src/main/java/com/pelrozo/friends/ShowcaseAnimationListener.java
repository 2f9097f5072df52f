/*
 * Replays the showcase animation each time it ends until three runs have finished, then removes
 * the overlay from the fragment's container. Example: ends 1 and 2 restart it and end 3 removes
 * it. A failed removal is ignored.
 */
package com.pelrozo.friends;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ShowcaseAnimationListener extends AnimatorListenerAdapter {
    final ShowcaseDrawListener owner;

    ShowcaseAnimationListener(final ShowcaseDrawListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.animationCount++;
        if (owner.animationCount < 3) {
            owner.startAnimation();
        } else {
            try {
                owner.fragment.mainContainer.removeView(owner.view);
            } catch (Exception ex) {
            }
        }
    }
}
