package com.rensarix.baselibrary.utils.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for one image load: started, completed with a bitmap that may be null, failed with a
 * cause, or cancelled, each given the URL and view.
 */
public interface LoadingListener {
    void onLoadingStarted(String imageUri, View view);
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    void onLoadingFailed(String imageUri, View view, Exception failReason);
    void onLoadingCancelled(String imageUri, View view);
}
