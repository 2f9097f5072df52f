package com.vk.sdk.api;

/** Stand-in for the VK SDK's error: an API error's code, or REQUEST_FAILED. */
public final class VKError {
    /** The request could not be sent or read after all its attempts. */
    public static final int REQUEST_FAILED = -101;

    public int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
