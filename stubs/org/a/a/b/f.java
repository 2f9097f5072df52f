package org.a.a.b;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/** Shrunk name of NineOldAndroids' ViewHelper. */
public final class f {
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }
}
