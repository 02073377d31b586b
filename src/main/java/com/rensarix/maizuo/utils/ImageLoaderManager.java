/*
 * Sends image requests to one GlideImageLoader, created lazily with AppContextHolder.context, so
 * that context must be set before the first load. The display methods first append an OSS resize
 * query to the URL, while loadImage and loadBitmap pass the URL unchanged. ImageLoadListener
 * callbacks are adapted to the loader's LoadingListener.
 */
package com.rensarix.maizuo.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.rensarix.baselibrary.utils.ImageLoader.GlideImageLoader;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoadListener;
import com.rensarix.baselibrary.utils.ImageLoader.LoadingListener;

/**
 * 图片加载器管理类
 */
public class ImageLoaderManager {
    public static String TAG = "ImageLoaderManager";
    /**
     * Created on the first getInstance call without locking. The instance holds no state of its
     * own, because the loader is static.
     */
    private static ImageLoaderManager instance;
    private static String loaderType = "type_glide";//默认glide
    private static GlideImageLoader imageLoader;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    private static GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Double-checked locking, so concurrent first calls create only one loader.
            synchronized (ImageLoaderManager.class) {
                if (imageLoader == null) {
                    //直接采用glide加载
                    imageLoader = new GlideImageLoader(AppContextHolder.context, -1, -1);
                }
            }
        }
        return imageLoader;
    }

    /**
     * 追加用于调整图片大小的字符串
     *
     * @param url
     * @param width
     * @return
     */
    @NonNull
    private String appendResizeParam(String url, int width) {
        // URLs containing "!" or "oss" are left as they are, and so is any URL when width is 0.
        // Otherwise "a.jpg" with width 300 becomes "a.jpg?x-oss-process=image/resize,w_300".
        if (!url.contains("!") && !url.contains("oss") && width != 0) {
            url += "?x-oss-process=image/resize,w_" + width;
        }
        return url;
    }

    /**
     * 显示图片（将原始大小图片适当地进行缩小）
     *
     * @param imageView
     * @param url
     * @param width
     */
    public void displayImage(ImageView imageView, String url, int width) {
        getImageLoader().display(imageView, appendResizeParam(url, width), -1);
    }

    /**
     * 显示图片（将原始大小图片适当地进行缩小）
     *
     * @param imageView
     * @param url
     * @param width
     * @param placeholderId 占位符
     * @param errorId       加载错误的图片
     */
    public void displayImageSized(ImageView imageView, String url, int width, int placeholderId, int errorId) {
        // Resized like displayImage, with placeholder and error resources passed through to the
        // loader.
        getImageLoader().display(imageView, appendResizeParam(url, width), placeholderId, errorId);
    }


    public void displayImageWithListener(ImageView imageView, String url, int imageWidth, ImageLoadListener
            onloadListener) {

        // Resized like displayImage. A null listener becomes a null LoadingListener.
        getImageLoader().displayWithListener(imageView, appendResizeParam(url, imageWidth), toLoadingListener(onloadListener));
    }

    /**
     * 加载图片，不显示只返回状态
     *
     * @param imageUrl
     * @param onloadListener
     */
    public void loadImage(String imageUrl, ImageLoadListener onloadListener) {
        // The URL is not resized here.
        getImageLoader().loadWithListener(imageUrl, toLoadingListener(onloadListener));

    }

    public Bitmap loadBitmap(String imageUrl) throws Exception {
        return getImageLoader().loadBitmap(imageUrl);
    }

    /**
     * The loader reports through LoadingListener; the old screens listen with ImageLoadListener,
     * the same four events under other names.
     */
    private static LoadingListener toLoadingListener(final ImageLoadListener listener) {
        // A null listener passes through as null rather than as an adapter that does nothing.
        if (listener == null) {
            return null;
        }
        return new LoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadSucceeded(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                listener.onLoadFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadCancelled(imageUri, view);
            }
        };
    }

}
