package org.a.a.b;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/** Shrunk name of NineOldAndroids' AnimatorSet: hands on to the real one. */
public final class d {
    private final AnimatorSet set = new AnimatorSet();

    public void a(Animator... animators) {
        set.playTogether(animators);
    }

    public void a(Animator.AnimatorListener listener) {
        set.addListener(listener);
    }

    public void a(long duration) {
        set.setDuration(duration);
    }

    public void a(Interpolator interpolator) {
        set.setInterpolator(interpolator);
    }

    public void a() {
        set.start();
    }

    public void b() {
        set.cancel();
    }
}
