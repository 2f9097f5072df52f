package com.b.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/** Shrunk name of BaseImageDownloader. */
public final class a_2 extends BaseImageDownloader {
    public a_2(Context context) {
        super(context);
    }
}
