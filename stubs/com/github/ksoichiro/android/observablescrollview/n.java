package com.github.ksoichiro.android.observablescrollview;

/** Shrunk name of ScrollUtils. */
public final class n {
    public static int a(float alpha, int color) {
        return ScrollUtils.getColorWithAlpha(alpha, color);
    }
}
