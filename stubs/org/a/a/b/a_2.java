package org.a.a.b;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/** Shrunk name of NineOldAndroids' AnimatorListenerAdapter: a() on end, b() on cancel. */
public abstract class a_2 extends AnimatorListenerAdapter {
    public void a() {
    }

    public void b() {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        a();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        b();
    }
}
