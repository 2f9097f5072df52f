/*
 * Sets up process-wide services when the application starts: crash reporting, the universal image
 * loader, an analytics tracker, and two static fields, appContext and mainHandler, that other code
 * can read from any thread. Each unset field of the image loader builder is filled with a default
 * before build, and the filled configuration is handed to the shared ImageLoader instance.
 * onCreate runs once per process before any activity, so all of this is ready by the time the
 * first screen is created.
 */
package com.pelrozo.friends;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.LoaderConfigurationBuilder;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://crashreports.example/vkfriendsapp/bugreport/report.php?key=REPORT_KEY_PLACEHOLDER")
public class AppInit extends Application
{
	public static volatile Context appContext = null;
	public static volatile Handler mainHandler = null;

	public Tracker analyticsTracker;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Crash reporting is initialized before anything else, so failures in the rest of onCreate
		// can be reported.
		ACRA.init(this);

		Context context = getApplicationContext();
		LoaderConfigurationBuilder loaderConfigurationBuilder = new LoaderConfigurationBuilder(context);

		// Fill the image loader configuration fields that were not set with defaults
		if(loaderConfigurationBuilder.taskExecutor == null)
		{
			// Each null executor gets its own default, built from the builder's pool size,
			// priority and processing type; the cached-image executor below gets a separate one
			// with the same settings.
			loaderConfigurationBuilder.taskExecutor = DefaultConfigurationFactory.createExecutor(loaderConfigurationBuilder.threadPoolSize,
					loaderConfigurationBuilder.threadPriority, loaderConfigurationBuilder.tasksProcessingType);
		} else
		{
			// customExecutor is set only when taskExecutor was already non-null. The same pattern
			// follows for taskExecutorForCachedImages and customExecutorForCachedImages.
			loaderConfigurationBuilder.customExecutor = true;
		}

		if(loaderConfigurationBuilder.taskExecutorForCachedImages == null)
		{
			loaderConfigurationBuilder.taskExecutorForCachedImages = DefaultConfigurationFactory.createExecutor(loaderConfigurationBuilder.threadPoolSize,
					loaderConfigurationBuilder.threadPriority, loaderConfigurationBuilder.tasksProcessingType);
		} else
		{
			loaderConfigurationBuilder.customExecutorForCachedImages = true;
		}

		if(loaderConfigurationBuilder.diskCache == null)
		{
			// Only the default disk cache needs the name generator, so it is defaulted only inside
			// this branch.
			if(loaderConfigurationBuilder.diskCacheFileNameGenerator == null)
			{
				loaderConfigurationBuilder.diskCacheFileNameGenerator = new HashCodeFileNameGenerator();
			}
			loaderConfigurationBuilder.diskCache = DefaultConfigurationFactory.createDiskCache(loaderConfigurationBuilder.context,
					loaderConfigurationBuilder.diskCacheFileNameGenerator, loaderConfigurationBuilder.diskCacheSize,
					loaderConfigurationBuilder.diskCacheFileCount);
		}

		if(loaderConfigurationBuilder.memoryCache == null)
		{
			Context builderContext = loaderConfigurationBuilder.context;
			int memoryCacheSize = loaderConfigurationBuilder.memoryCacheSize;
			// A size of zero means none was set, and the size is then derived from the heap limit.
			if(memoryCacheSize == 0)
			{
				ActivityManager activityManager = (ActivityManager) builderContext.getSystemService(Context.ACTIVITY_SERVICE);
				int memoryClass = activityManager.getMemoryClass();

				// Use the large heap size when the app requests it
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (builderContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0)
				{
					memoryClass = activityManager.getLargeMemoryClass();
				}

				// An eighth of the available heap, in bytes
				memoryCacheSize = memoryClass * 1048576 / 8;
			}
			// For a memory class of 64 megabytes the cache gets 64 * 1048576 / 8 = 8388608 bytes,
			// that is 8 megabytes; an explicit non-zero size is passed through unchanged.
			loaderConfigurationBuilder.memoryCache = new LruMemoryCache(memoryCacheSize);
		}

		if(loaderConfigurationBuilder.denyCacheImageMultipleSizesInMemory)
		{
			// Wrapping runs after memoryCache is set, so it applies to a supplied value and the
			// default alike.
			loaderConfigurationBuilder.memoryCache = new FuzzyKeyMemoryCache(loaderConfigurationBuilder.memoryCache,
					MemoryCacheUtils.createFuzzyKeyComparator());
		}

		if(loaderConfigurationBuilder.downloader == null)
		{
			loaderConfigurationBuilder.downloader = new BaseImageDownloader(loaderConfigurationBuilder.context);
		}

		if(loaderConfigurationBuilder.decoder == null)
		{
			loaderConfigurationBuilder.decoder = new BaseImageDecoder(loaderConfigurationBuilder.writeLogs);
		}

		if(loaderConfigurationBuilder.defaultDisplayImageOptions == null)
		{
			loaderConfigurationBuilder.defaultDisplayImageOptions = new DisplayImageOptions.Builder().build();
		}

		ImageLoaderConfiguration loaderConfig = loaderConfigurationBuilder.build();
		// The configuration must be passed to init before the ImageLoader singleton is asked to
		// load any image.
		ImageLoader.getInstance().init(loaderConfig);
		analyticsTracker = GoogleAnalytics.getInstance(this).newTracker();

		// appContext is set before mainHandler because the handler is built from appContext's main
		// looper; both are volatile, so threads other than the main one see the written values.
		AppInit.appContext = getApplicationContext();
		AppInit.mainHandler = new Handler(appContext.getMainLooper());

		try
		{
			// Loads and initializes AsyncTask here, on the main thread that runs onCreate; any
			// failure is ignored so startup continues.
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable ignore)
		{
			// ignored
		}
	}
}
