package com.pelrozo.friends;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.b.a.a.a.b.b;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://crashreports.example/vkfriendsapp/bugreport/report.php?key=REPORT_KEY_PLACEHOLDER")
public class AppInit extends Application
{
	public static volatile Context appContext = null;
	public static volatile Handler mainHandler = null;

	public com.google.android.gms.analytics.s analyticsTracker;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Crash reporting is set up first so that failures in the setup below are reported too.
		ACRA.init(this);

		Context context = getApplicationContext();
		// Each step below fills only fields that are still null, so values already set on the
		// builder are kept. The builder must be complete before the configuration is built from
		// it.
		com.b.a.b.i loaderConfigurationBuilder = new com.b.a.b.i(context);

		// Fill the image loader configuration fields that were not set with defaults
		if(loaderConfigurationBuilder.c == null)
		{
			loaderConfigurationBuilder.c = com.b.a.b.a_2.a(loaderConfigurationBuilder.g, loaderConfigurationBuilder.h_2, loaderConfigurationBuilder.j);
		} else
		{
			// e is set only when c was already non-null. The same pattern follows for d and f.
			loaderConfigurationBuilder.e = true;
		}

		if(loaderConfigurationBuilder.d == null)
		{
			loaderConfigurationBuilder.d = com.b.a.b.a_2.a(loaderConfigurationBuilder.g, loaderConfigurationBuilder.h_2, loaderConfigurationBuilder.j);
		} else
		{
			loaderConfigurationBuilder.f = true;
		}

		if(loaderConfigurationBuilder.o == null)
		{
			if(loaderConfigurationBuilder.p == null)
			{
				loaderConfigurationBuilder.p = new b();
			}
			loaderConfigurationBuilder.o = com.b.a.b.a_2.a(loaderConfigurationBuilder.b, loaderConfigurationBuilder.p, loaderConfigurationBuilder.l, loaderConfigurationBuilder.m);
		}

		if(loaderConfigurationBuilder.n == null)
		{
			Context builderContext = loaderConfigurationBuilder.b;
			// Zero means no size was set, so one is derived from the heap class below.
			int memoryCacheSize = loaderConfigurationBuilder.k;
			if(memoryCacheSize == 0)
			{
				ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
				int memoryClass = activityManager.getMemoryClass();

				// Use the large heap size when the app requests it (ApplicationInfo.FLAG_LARGE_HEAP, API 11+)
				if(Build.VERSION.SDK_INT >= 11 && (builderContext.getApplicationInfo().flags & 0x100000) != 0)
				{
					memoryClass = activityManager.getLargeMemoryClass();
				}

				// An eighth of the available heap, in bytes
				memoryCacheSize = memoryClass * 1048576 / 8;
			}
			// Example: a 64 MB memory class gives 64 * 1048576 / 8 = 8388608 bytes.
			loaderConfigurationBuilder.n = new com.b.a.a.b.a.b(memoryCacheSize);
		}

		if(loaderConfigurationBuilder.i)
		{
			// Wrapping runs after n is set, so it applies to a supplied value and the default
			// alike.
			loaderConfigurationBuilder.n = new com.b.a.a.b.a.a_2(loaderConfigurationBuilder.n, new com.b.a.c.g());
		}

		if(loaderConfigurationBuilder.q == null)
		{
			loaderConfigurationBuilder.q = new com.b.a.b.d.a_2(loaderConfigurationBuilder.b);
		}

		if(loaderConfigurationBuilder.r == null)
		{
			loaderConfigurationBuilder.r = new com.b.a.b.b.a_2(loaderConfigurationBuilder.t);
		}

		if(loaderConfigurationBuilder.s == null)
		{
			loaderConfigurationBuilder.s = new e_2().a();
		}

		// Built only after every default above is filled in.
		g_2 loaderConfig = new g_2(loaderConfigurationBuilder, (byte) 0);
		f_2.a().a(loaderConfig);
		analyticsTracker = com.google.android.gms.analytics.j.a(this).d();

		// Volatile so other threads see these once they are set. Both stay null until onCreate
		// reaches this point.
		AppInit.appContext = getApplicationContext();
		AppInit.mainHandler = new Handler(appContext.getMainLooper());

		try
		{
			// Loads AsyncTask on the main thread so that its static initialization happens there.
			// Any failure is ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable ignore)
		{
			// ignored
		}
	}
}
