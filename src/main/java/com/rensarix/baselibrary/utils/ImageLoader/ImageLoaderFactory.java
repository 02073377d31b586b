/*
 * Hands out one shared GlideImageLoader built from the context and the placeholder and error
 * resource ids stored by init or initWithResources. These static values are read only when the
 * loader is first created. Initialisation must therefore come before the first getDefault or
 * getByType call, and later init calls do not change an existing loader.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;

public class ImageLoaderFactory {

    /**
     * Glide
     */
    public static final String type_glide   = "type_glide";

    /**
     * picasso
     */
    public static final String type_picasso = "type_picasso";

    /**
     * 默认
     */
    public static String defaultType = type_glide;

    /**
     * 初始化上下文
     */
    private static Context context;

    /**
     * 默认占位图id
     */
    private static int placeholderRes;

    /**
     * 需显示错误占位图时，可设置该值
     */
    private static int errorRes;

    /**
     * 获取默认
     */
    public static ImageLoaderApi getDefault() {
        return getByType(defaultType);
    }

    /**
     * 根据类型获取
     *
     * @param type
     * @return
     */
    public static ImageLoaderApi getByType(String type) {
        GlideImageLoader imageLoader;
        // Every type, including type_picasso and unknown values, yields the same Glide-backed
        // instance, and a null type makes the String switch throw NullPointerException.
        switch (type) {
            case type_glide:
                imageLoader = getInstance();
                break;
            case type_picasso:
            default:
                imageLoader = getInstance();
                break;
        }

        return imageLoader;
    }

    /**
     * 初始化（必须首先调用）
     *
     * @param context
     */
    public static void init(Context context) {
        initWithResources(context, -1, -1);
    }

    /**
     * 初始化（必须首先调用）
     *
     * @param context        上下文
     * @param placeholderRes 默认占位图id
     * @param errorRes       需显示错误占位图时，可设置该值
     */
    public static void initWithResources(Context context, int placeholderRes, int errorRes) {
        ImageLoaderFactory.context = context;
        ImageLoaderFactory.placeholderRes = placeholderRes;
        ImageLoaderFactory.errorRes = errorRes;
    }

    private static GlideImageLoader instance = null;

    private static GlideImageLoader getInstance() {
        // The outer check skips locking once the loader exists, and the inner check stops two
        // threads that both saw null from each building a loader.
        if (instance == null) {
            synchronized (ImageLoaderFactory.class) {
                if (instance == null) {
                    instance = new GlideImageLoader(context, placeholderRes, errorRes);
                }
            }
        }

        return instance;
    }
}
