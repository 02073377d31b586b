/*
 * Supplies a LoadingListener whose four callbacks all do nothing, so a caller can pass it instead
 * of null or subclass it and override only the events it needs.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyLoadingListener implements LoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Exception failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
