package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Shrunk name of ImageLoaderConfiguration: the real configuration built from the filled i. */
public final class g_2 {
    final ImageLoaderConfiguration a;

    public g_2(i builder, byte unused) {
        ImageLoaderConfiguration.Builder real = new ImageLoaderConfiguration.Builder(builder.b)
                .taskExecutor(builder.c)
                .taskExecutorForCachedImages(builder.d)
                .memoryCache(builder.n)
                .diskCache(builder.o)
                .imageDownloader(builder.q)
                .imageDecoder(builder.r)
                .defaultDisplayImageOptions(builder.s.a);
        if (builder.t) {
            real.writeDebugLogs();
        }
        a = real.build();
    }
}
