/*
 * Starts VK authorization with the offline, friends, photos and wall scopes when the login button
 * is clicked.
 */
package com.pelrozo.friends;

import android.view.View;

import com.vk.sdk.VKSdk;

final class LoginClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginClickListener(LoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {
        VKSdk.authorize("offline", "friends", "photos", "wall");
    }
}
