/*
 * Has no request or parsedModel field, unlike the real VKResponse.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

/** Stand-in for the VK SDK's response: the answer as JSON and as text. */
public final class VKResponse {
    public final JSONObject json;
    public final String responseString;

    VKResponse(JSONObject json, String responseString) {
        this.json = json;
        this.responseString = responseString;
    }
}
