package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Shrunk name of an image loading listener: a() started, b() failed, c() complete. */
public abstract class c implements ImageLoadingListener {
    public abstract void a();

    public abstract void b();

    public abstract void c();

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        a();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        b();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        c();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
