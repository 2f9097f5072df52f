package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the VK SDK's activity helper: keeps the current activity. */
public final class VKUIHelper {
    private static Activity topActivity;

    public static void onCreate(Activity activity) {
        topActivity = activity;
    }

    public static void onResume(Activity activity) {
        topActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /** The stand-in opens no screens of its own, so no result is its. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static Activity getTopActivity() {
        return topActivity;
    }
}
