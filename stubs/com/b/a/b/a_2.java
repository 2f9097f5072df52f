package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.Executor;

/** Shrunk name of DefaultConfigurationFactory. */
public final class a_2 {
    public static Executor a(int poolSize, int priority, QueueProcessingType type) {
        return DefaultConfigurationFactory.createExecutor(poolSize, priority, type);
    }

    public static DiskCache a(Context context, FileNameGenerator names, long size, int fileCount) {
        return DefaultConfigurationFactory.createDiskCache(context, names, size, fileCount);
    }
}
