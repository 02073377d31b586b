/*
 * Contract shared by the app's image loaders: a synchronous bitmap fetch, display of a resource
 * id, display overloads ranging from short defaults to full control of loading, error, background,
 * scale type and listener, and listener-driven loads with or without a view. In the
 * implementations shown, -1 marks a resource id that is not set.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderApi {
    Bitmap loadBitmap(String url) throws Exception;
    void displayResource(ImageView view, int resId);
    void display(ImageView view, String url);
    void display(ImageView view, String url, int loadingResId);
    void display(ImageView view, String url, int loadingResId, int errorResId,
                 int placeholderBgId, final ImageView.ScaleType scaleType, final LoadingListener listener);
    void display(ImageView view, String url, int loadingResId, int errorResId, ImageView.ScaleType scaleType);
    void display(ImageView view, String url, int loadingResId, ImageView.ScaleType scaleType);
    void displayWithListener(ImageView view, String url, LoadingListener listener);
    void loadWithListener(String url, LoadingListener listener);
    void displayWithBackground(ImageView view, String url, int loadingResId, int placeholderBgId, ImageView.ScaleType scaleType);
}
