package com.b.a.b;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Shrunk name of DisplayImageOptions.Builder, filled field by field: a, b, c the loading, empty
 * and failure images, g reset view, h memory cache, i disk cache, j scale type, k decoding
 * options, q displayer. The defaults are the real builder's.
 */
public final class e_2 {
    public int a;
    public int b;
    public int c;
    public boolean g;
    public boolean h;
    public boolean i;
    public ImageScaleType j = ImageScaleType.IN_SAMPLE_POWER_OF_2;
    public BitmapFactory.Options k = new BitmapFactory.Options();
    public BitmapDisplayer q = DefaultConfigurationFactory.createBitmapDisplayer();

    public d_2 a() {
        return new d_2(new DisplayImageOptions.Builder()
                .showImageOnLoading(a)
                .showImageForEmptyUri(b)
                .showImageOnFail(c)
                .resetViewBeforeLoading(g)
                .cacheInMemory(h)
                .cacheOnDisk(i)
                .imageScaleType(j)
                .decodingOptions(k)
                .displayer(q)
                .build());
    }
}
