/*
 * Unlike the real dialog, it asks for no captcha answer.
 */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

/** Stand-in for the VK SDK's captcha dialog: a plain dialog that tells of the error. */
public final class VKCaptchaDialog {
    private final VKError error;

    public VKCaptchaDialog(VKError error) {
        this.error = error;
    }

    public void show() {
        new AlertDialog.Builder(VKUIHelper.getTopActivity())
                .setMessage("Captcha needed (error " + error.errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
