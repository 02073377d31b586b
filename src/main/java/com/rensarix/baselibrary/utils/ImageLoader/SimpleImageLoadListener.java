/*
 * Implements every ImageLoadListener callback as an empty method, so a caller can subclass it and
 * override only the load events it needs.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadListener implements ImageLoadListener {

    @Override
    public void onLoadStarted(String url, View view) {

    }

    @Override
    public void onLoadSucceeded(String url, View view, Bitmap loadedBitmap) {

    }

    @Override
    public void onLoadFailed(String url, View view, Exception failReason) {

    }

    @Override
    public void onLoadCancelled(String url, View view) {

    }
}
