/*
 * Only the token text is kept, where the real token also saves its expiry and user ID.
 */
package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

/** Stand-in for the VK SDK's access token, kept in the default preferences under a given key. */
public final class VKAccessToken {
    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        return stored == null ? null : new VKAccessToken(stored);
    }

    public static void removeTokenAtKey(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, accessToken).apply();
    }
}
