package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

/**
 * Shrunk name of ImageLoaderConfiguration.Builder, as fields with the real builder's defaults: b
 * context, c and d executors, e and f their custom flags, g pool size, h_2 thread priority, j queue
 * type, i deny multiple sizes, k memory cache size, l and m disk cache size and file count, n
 * memory cache, o disk cache, p file names, q downloader, r decoder, s default options, t logs.
 */
public final class i {
    public Context b;
    public Executor c;
    public Executor d;
    public boolean e;
    public boolean f;
    public int g = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
    public int h_2 = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;
    public boolean i;
    public QueueProcessingType j = ImageLoaderConfiguration.Builder.DEFAULT_TASK_PROCESSING_TYPE;
    public int k;
    public long l;
    public int m;
    public MemoryCache n;
    public DiskCache o;
    public FileNameGenerator p;
    public ImageDownloader q;
    public ImageDecoder r;
    public d_2 s;
    public boolean t;

    public i(Context context) {
        b = context.getApplicationContext();
    }
}
