package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Shrunk name of ImageScaleType: e scales to the view's exact size. */
public final class e {
    public static final ImageScaleType e = ImageScaleType.EXACTLY;
}
