package com.pelrozo.friends;

final class ShowcaseAnimationListener extends org.a.a.b.a_2 {
    final ShowcaseDrawListener owner;

    ShowcaseAnimationListener(final ShowcaseDrawListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.animationCount++;
        // The first two calls restart the animation; the third removes the view. That makes three
        // runs in all.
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
