package com.vk.sdk.api;

/** Stand-in for the VK SDK's method helpers. */
public final class VKApi {
    public static Users users() {
        return new Users();
    }

    /** The users.* methods. */
    public static final class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
