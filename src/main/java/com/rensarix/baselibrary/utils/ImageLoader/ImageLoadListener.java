package com.rensarix.baselibrary.utils.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for a single load. In GlideImageLoader, view is null for loads started by
 * loadWithListener, and onLoadSucceeded runs after the bitmap is already on the view.
 */
public interface ImageLoadListener {
    /**
     * 通知加载开始
     *
     * @param url
     * @param view
     */
    public void onLoadStarted(String url, View view);

    /**
     * 通知加载成功
     *
     * @param url
     * @param view
     * @param loadedBitmap
     */
    public void onLoadSucceeded(String url, View view, Bitmap loadedBitmap);

    /**
     * 通知加载失败
     *
     * @param url
     * @param view
     * @param failReason
     */
    public void onLoadFailed(String url, View view, Exception failReason);

    /**
     * 通知加载取消
     *
     * @param url
     * @param view
     */
    public void onLoadCancelled(String url, View view);
}
