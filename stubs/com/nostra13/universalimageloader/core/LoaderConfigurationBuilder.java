/*
 * build() passes the real builder only the executors, caches, downloader, decoder, display options
 * and log switch; the other fields, such as pool size, priority, processing type, cache sizes and
 * file-name generator, never reach it.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

/**
 * Stand-in for ImageLoaderConfiguration.Builder with its settings as open fields, under the real
 * builder's field names and with its defaults, since AppInit fills in the defaults itself. build()
 * makes the real configuration from them.
 */
public final class LoaderConfigurationBuilder {
    public Context context;
    public Executor taskExecutor;
    public Executor taskExecutorForCachedImages;
    public boolean customExecutor;
    public boolean customExecutorForCachedImages;
    public int threadPoolSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
    public int threadPriority = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;
    public boolean denyCacheImageMultipleSizesInMemory;
    public QueueProcessingType tasksProcessingType = ImageLoaderConfiguration.Builder.DEFAULT_TASK_PROCESSING_TYPE;
    public int memoryCacheSize;
    public long diskCacheSize;
    public int diskCacheFileCount;
    public MemoryCache memoryCache;
    public DiskCache diskCache;
    public FileNameGenerator diskCacheFileNameGenerator;
    public ImageDownloader downloader;
    public ImageDecoder decoder;
    public DisplayImageOptions defaultDisplayImageOptions;
    public boolean writeLogs;

    public LoaderConfigurationBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public ImageLoaderConfiguration build() {
        ImageLoaderConfiguration.Builder real = new ImageLoaderConfiguration.Builder(context)
                .taskExecutor(taskExecutor)
                .taskExecutorForCachedImages(taskExecutorForCachedImages)
                .memoryCache(memoryCache)
                .diskCache(diskCache)
                .imageDownloader(downloader)
                .imageDecoder(decoder)
                .defaultDisplayImageOptions(defaultDisplayImageOptions);
        if (writeLogs) {
            real.writeDebugLogs();
        }
        return real.build();
    }
}
