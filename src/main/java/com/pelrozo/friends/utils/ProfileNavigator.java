/*
 * Provides static helpers, with no shared state: they start VIEW intents for a VK profile or the
 * market listing, convert dp to pixels, check connectivity and set up smooth list scrolling.
 */
package com.pelrozo.friends.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.AbsListView;

/**
 * Переходы из приложения: страница пользователя VK, страница приложения в маркете, а также
 * пересчет dp и плавная прокрутка списка.
 */
public final class ProfileNavigator {

    /** Пересчет dp в пиксели экрана */
    public static int dpToPx(float dp) {
        // Uses the system resources, so no Context is needed: a density of 2.0 turns 8 dp into 16
        // px, and 1.5 turns 5 dp into 7.5, which rounds to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Открывает страницу пользователя VK */
    public static void openProfile(Context context, Long userId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/id" + userId)));
    }

    /**
     * Прокрутка строки к верху списка для Honeycomb - ICS: после остановки прокрутки строка
     * выделяется, чтобы встать точно на место.
     */
    public static void smoothScrollTo(AbsListView list, int position) {
        // This replaces any scroll listener the list already had, and it is set before the post so
        // that it is in place when scrolling starts.
        list.setOnScrollListener(new ScrollIdleListener(position));
        // The runnable is queued on the list's thread and runs after the work already pending
        // there.
        list.post(new SmoothScrollRunnable(list, position));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null and so false, and an active network that is not connected
        // also gives false.
        return network != null && network.isConnected();
    }

    /** Открывает страницу приложения в маркете */
    public static void rateApp(Activity activity) {
        // The intent uses the app's own package name as the listing id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
