/*
 * Starts the showcase hint animation once the overlay is part of the laid-out container, and
 * builds it again for each replay ShowcaseAnimationListener asks for. animationCount is shared
 * with that listener and counts finished runs.
 */
package com.pelrozo.friends;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelrozo.friends.utils.ProfileNavigator;

final class ShowcaseDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FriendsFragment fragment;
    final View view;
    int animationCount;

    ShowcaseDrawListener(final FriendsFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
        animationCount = 0;
    }

    final void startAnimation() {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Over 3 seconds, the overlay slides from x = 50 dp to x = -50 dp while its alpha rises to
        // 0.9, holds, and falls back to 0.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "x", new float[]{ ProfileNavigator.dpToPx(50.0F), -ProfileNavigator.dpToPx(50.0F) }),
                ObjectAnimator.ofFloat(view, "alpha", 0.0F, 0.9F, 0.9F, 0.0F));
        animatorSet.addListener(new ShowcaseAnimationListener(this));
        animatorSet.setDuration(3000L);
        animatorSet.start();
    }

    @Override
    public final boolean onPreDraw() {
        // The listener removes itself first so later frames don't restart the animation. Returning
        // true lets the current frame draw.
        fragment.mainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        startAnimation();
        return true;
    }
}
