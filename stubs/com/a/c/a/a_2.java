package com.a.c.a;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/** Shrunk name of NineOldAndroids' AnimatorProxy: translation. */
public final class a_2 {
    public static final boolean a = AnimatorProxy.NEEDS_PROXY;
    private final AnimatorProxy proxy;

    private a_2(AnimatorProxy proxy) {
        this.proxy = proxy;
    }

    public static a_2 a(View view) {
        return new a_2(AnimatorProxy.wrap(view));
    }

    public void b(float translationY) {
        proxy.setTranslationY(translationY);
    }
}
