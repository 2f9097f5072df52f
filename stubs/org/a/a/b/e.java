package org.a.a.b;

import com.nineoldandroids.animation.ObjectAnimator;

/** Shrunk name of NineOldAndroids' ObjectAnimator factories. */
public final class e {
    public static ObjectAnimator a(Object target, String property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }

    public static ObjectAnimator a(Object target, String property, int... values) {
        return ObjectAnimator.ofInt(target, property, values);
    }
}
