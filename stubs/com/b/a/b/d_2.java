package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Shrunk name of DisplayImageOptions: holds the real options that e_2 built. */
public final class d_2 {
    final DisplayImageOptions a;

    d_2(DisplayImageOptions options) {
        a = options;
    }
}
