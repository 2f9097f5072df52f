/*
 * Static helpers for usage reporting. sendHit sends a Google Analytics hit through the tracker
 * held by the application object, tagged with deviceUid and the current local time. sendUserInfo
 * asks the VK API for the current user's profile fields, and UserInfoCallback turns the reply into
 * a query for StatSender. StatSender sets SENT_USER_BASE_INFO only after a 200 response, so failed
 * attempts are retried on later calls.
 */
package com.pelrozo.friends.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrozo.friends.AppInit;
import com.google.android.gms.analytics.HitBuilder;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Аналитика: отсылка хитов в Google Analytics.
 * Здесь же случается и отсылка базовой информации пользователя на сервер статистики
 */
public final class Analytics {

    /**
     * Read by sendHit and by UserInfoCallback. Nothing in this class assigns it.
     */
    public static String deviceUid;

    /** Трекер Google Analytics из AppInit */
    public static Tracker getTracker(Activity activity) {
        // Assumes the activity's Application is AppInit. Any other application class throws
        // ClassCastException.
        return ((AppInit)activity.getApplication()).analyticsTracker;
    }

    public static String currentTimestamp() {
        // Formats the current time in the device's default time zone, down to milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /** Отсылка хита с идентификатором устройства и временем */
    public static void sendHit(Activity activity) {
        // Custom dimension 1 carries the device id and dimension 2 the formatted time.
        getTracker(activity).send(new HitBuilder()
                .setCustomDimension(1, deviceUid)
                .setCustomDimension(2, currentTimestamp())
                .setCustomMetric(15)
                .build());
    }

    /** Запрос информации о пользователе для отсылки на вебсервер, если она еще не отослана */
    public static void sendUserInfo(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Once a send has succeeded the flag is true and no VK request is made. Until then, every
        // call issues a new request.
        if (!preferences.getBoolean("SENT_USER_BASE_INFO", false)) {
            VKRequest request = VKApi.users().get(
                    VKParameters.from(
                            "fields",
                            "sex,bdate,country,city,counters"
                    )
            );
            request.executeWithListener(new UserInfoCallback(activity));
        }
    }
}
