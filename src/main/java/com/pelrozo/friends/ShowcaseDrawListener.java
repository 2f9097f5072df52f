package com.pelrozo.friends;

import android.view.View;
import android.view.ViewTreeObserver;

import com.pelrozo.friends.utils.ProfileNavigator;

/**
 * Plays the showcase hint on the added view. It runs once from onPreDraw and twice more from
 * ShowcaseAnimationListener.
 */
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
        final org.a.a.b.d animatorSet = new org.a.a.b.d();
        animatorSet.a(org.a.a.b.e.a(view, "x", new float[]{ ProfileNavigator.dpToPx(50.0F), -ProfileNavigator.dpToPx(50.0F) }),
                org.a.a.b.e.a(view, "alpha", 0.0F, 0.9F, 0.9F, 0.0F));
        animatorSet.a(new ShowcaseAnimationListener(this));
        animatorSet.a(3000L);
        animatorSet.a();
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first, so the animation starts only on the first frame. Returning true lets that
        // frame draw.
        fragment.mainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        startAnimation();
        return true;
    }
}
