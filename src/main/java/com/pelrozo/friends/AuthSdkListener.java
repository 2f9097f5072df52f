/*
 * Reacts to VK SDK authorization events for MainActivity. A new token is stored on the activity,
 * the activity is switched to state 1 and user info is sent; an expired token switches the
 * activity to state 2. A captcha error opens the SDK captcha dialog, and denied access does
 * nothing.
 */
package com.pelrozo.friends;

import com.pelrozo.friends.utils.Analytics;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKCaptchaDialog;

final class AuthSdkListener extends VKSdkListener {

    final MainActivity activity;

    AuthSdkListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onTokenExpired(VKAccessToken expiredToken) {
        activity.switchState(2);
    }

    @Override
    public final void onAccessDenied(VKError authorizationError) {
    }

    @Override
    public final void onReceiveNewToken(VKAccessToken newToken) {
        // The token is written to shared preferences under "VK_ACCESS_TOKEN" before the state
        // switch, so the saved copy outlives this process.
        newToken.saveTokenToSharedPreferences(activity, "VK_ACCESS_TOKEN");
        activity.accessToken = newToken;
        activity.switchState(1);
        Analytics.sendUserInfo(activity);
    }

    @Override
    public final void onCaptchaError(VKError captchaError) {
        (new VKCaptchaDialog(captchaError)).show();
    }

    @Override
    public final void onAcceptUserToken(VKAccessToken token) {
        Analytics.sendUserInfo(activity);
    }
}
