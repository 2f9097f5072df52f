/*
 * Turns a VK users.get reply into a URL query and hands it to StatSender. Only the first user
 * object is read. Plain fields are copied as strings, while country, city and counters are copied
 * as their JSON text, and any field that is missing or of the wrong type is left out silently.
 * Platform and device details are appended, each value is URL-encoded as UTF-8, and the pairs are
 * joined with "&". An unreadable reply returns early, so nothing is sent and the flag stays unset.
 */
package com.pelrozo.friends.utils;

import android.app.Activity;
import android.os.Build;

import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** Хэндлер для результата запроса users.get */
final class UserInfoCallback extends VKRequestListener
{
    final Activity activity;

    UserInfoCallback(Activity activity)
    {
        super();
        this.activity = activity;
    }

    /** Посылает данные VK о пользователе через StatSender */
    @Override
    public void onComplete(VKResponse response) {

        JSONObject user;
        try {
            // Expects a "response" array with at least one object. An empty array or any other
            // shape throws JSONException and ends the callback.
            user = response.json.getJSONArray("response").getJSONObject(0);
        }
        catch (JSONException ignored) {
            return;
        }

        String[] keys = new String[] {
                "id",
                "first_name",
                "last_name",
                "sex",
                "bdate",
                "country",
                "city",
                "counters"
        };

        // These are parallel lists: index i of keyList, which already ends in "=", pairs with
        // index i of valueList, so entries must always be added to both together.
        ArrayList<String> keyList = new ArrayList<String>();
        ArrayList<String> valueList = new ArrayList<String>();
        for (String key : keys) {
            // These three fields are nested objects, so getJSONObject is used and each whole
            // object becomes a single encoded value.
            if (key.equals("country") || key.equals("city") || key.equals("counters")) {
                try {
                    String object = user.getJSONObject(key).toString();
                    keyList.add(key + "=");
                    valueList.add(object);
                }
                catch (JSONException ignored) {}
            }
            else {
                try {
                    // getString also converts numbers, so id arrives as its decimal text.
                    String value = user.getString(key);
                    keyList.add(key + "=");
                    valueList.add(value);
                }
                catch (JSONException ignored) {}
            }
        }

        keyList.add("platform=");
        valueList.add("android");

        keyList.add("device_uid=");
        valueList.add(Analytics.deviceUid);

        keyList.add("device_brand=");
        valueList.add(android.os.Build.BRAND);

        keyList.add("device_model=");
        valueList.add(android.os.Build.MODEL);

        keyList.add("platform_version=");
        valueList.add(Build.VERSION.RELEASE);

        keyList.add("user_time_zone=");
        // Uses the long English display name of the default time zone.
        valueList.add(TimeZone.getDefault().getDisplayName(Locale.ENGLISH));

        StringBuilder sb = new StringBuilder();
        try {
            int count = keyList.size();
            for (int i = 0; i < count; i++) {
                sb.append(keyList.get(i));
                // Only values are encoded and keys are appended as they are; for example, a space
                // in a value becomes "+". UTF-8 is always supported, so the catch below does not
                // fire in practice.
                sb.append(URLEncoder.encode(valueList.get(i), "utf-8"));
                if (i != count - 1) {
                    sb.append("&");
                }
            }
        }
        catch (java.io.UnsupportedEncodingException ignored) {}

        // The platform pairs are always present, so the query is never empty and StatSender does
        // not reject it as empty.
        new StatSender(activity).execute(sb.toString());
    }
}
