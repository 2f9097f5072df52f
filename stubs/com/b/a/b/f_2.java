package com.b.a.b;

import android.widget.ImageView;

import com.b.a.b.f.c;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shrunk name of Universal Image Loader's ImageLoader: hands on to the real loader. */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 a() {
        return INSTANCE;
    }

    public void a(g_2 configuration) {
        ImageLoader.getInstance().init(configuration.a);
    }

    public void a(String url, ImageView view, d_2 options) {
        ImageLoader.getInstance().displayImage(url, view, options.a);
    }

    public void a(String url, ImageView view, d_2 options, c listener) {
        ImageLoader.getInstance().displayImage(url, view, options.a, listener);
    }
}
