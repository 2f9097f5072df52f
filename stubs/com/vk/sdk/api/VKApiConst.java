package com.vk.sdk.api;

/** Stand-in for the VK SDK's parameter names. */
public final class VKApiConst {
    public static final String FIELDS = "fields";
    public static final String COUNT = "count";
}
