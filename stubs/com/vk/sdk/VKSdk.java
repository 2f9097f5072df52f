/*
 * authorize ignores its scope, which the real SDK asks the user to grant.
 */
package com.vk.sdk;

import java.util.UUID;

/**
 * Stand-in for the VK SDK's sign-in (a sign-in service that can't be had): authorize signs in at
 * once with a new token, a stored token is accepted as it is, and logout forgets the token.
 */
public final class VKSdk {
    private static VKSdkListener listener;
    private static VKAccessToken token;

    public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken accessToken) {
        listener = sdkListener;
        token = accessToken;
        if (accessToken != null) {
            sdkListener.onAcceptUserToken(accessToken);
        }
    }

    public static void authorize(String... scope) {
        token = new VKAccessToken(UUID.randomUUID().toString());
        listener.onReceiveNewToken(token);
    }

    public static void logout() {
        token = null;
    }

    public static VKAccessToken getAccessToken() {
        return token;
    }
}
