package org.a.a.a;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/** Shrunk name of NineOldAndroids' AnimatorProxy: pivot and scale. */
public final class as {
    public static final boolean a = AnimatorProxy.NEEDS_PROXY;
    private final AnimatorProxy proxy;

    private as(AnimatorProxy proxy) {
        this.proxy = proxy;
    }

    public static as a(View view) {
        return new as(AnimatorProxy.wrap(view));
    }

    public void b(float pivotX) {
        proxy.setPivotX(pivotX);
    }

    public void c(float pivotY) {
        proxy.setPivotY(pivotY);
    }

    public void d(float scaleX) {
        proxy.setScaleX(scaleX);
    }

    public void e(float scaleY) {
        proxy.setScaleY(scaleY);
    }
}
