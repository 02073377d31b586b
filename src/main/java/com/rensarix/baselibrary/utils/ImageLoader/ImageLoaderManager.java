/*
 * Static entry point that hands out one shared ImageLoaderApi per type. Each loader is created
 * lazily with the context and the default placeholder and error ids stored by init. It also builds
 * the size-specific image URLs that both loaders request. init has to run before the first
 * getLoader call for a type, because a loader keeps the values it was built with and later init
 * calls do not reach it.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;

import com.rensarix.baselibrary.utils.StringUtils;

public class ImageLoaderManager {
    private static Context context;
    private static int placeholderResId;
    private static int errorResId;

    /**
     * Glide: "type_glide"
     * NinePatch：   "type_glide_NinePatch"
     */
    public static String defaultType = "type_glide";

    /**
     * Uses defaultType, a public field that callers may reassign.
     */
    public static ImageLoaderApi getLoader() {
        return getLoader(defaultType);
    }

    public static ImageLoaderApi getLoader(String type) {
        ImageLoaderApi loader;
        // A null type makes the String switch throw NullPointerException; unknown names, including
        // type_picasso, get the Glide loader.
        switch (type) {
            case "type_glide":
                loader = getGlideLoader();
                break;
            case "type_glide_NinePatch":
                loader = getNinePatchLoader();
                break;
            case "type_picasso":
            default:
                loader = getGlideLoader();
                break;
        }
        return loader;
    }

    public static String buildOssUrl(String url, int width, int isFirst) {
        // The URL is returned untouched when it is empty, already contains '!' or an x-oss-process
        // parameter, or when width is 0.
        if (StringUtils.isEmpty(url) || url.contains("!") || url.contains("x-oss-process") || width == 0) {
            return url;
        }
        boolean show30 = isFirst == 1;
        // Uses & when the URL already has a query: a.jpg?v=2 with width 300 and isFirst 1 gives
        // a.jpg?v=2&x-oss-process=image/blur,r_50,s_50/resize,w_300,limit_0.
        String sep = url.contains("?") ? "&" : "?";
        url = show30 ? url + sep + "x-oss-process=image/blur,r_50,s_50/resize,w_" : url + sep + "x-oss-process=image/resize,w_";
        return url + width + ",limit_0";
    }

    /**
     * Stores the values for loaders that have not been created yet; a loader that already exists
     * keeps its own copies.
     */
    public static void init(Context context, int placeholderResId, int errorResId) {
        ImageLoaderManager.context = context;
        ImageLoaderManager.placeholderResId = placeholderResId;
        ImageLoaderManager.errorResId = errorResId;
    }

    private static GlideImageLoader glideLoader;
    private static GlideImageLoader getGlideLoader() {
        if(glideLoader == null){
            synchronized (ImageLoaderManager.class){
                if(glideLoader == null){
                    glideLoader = new GlideImageLoader(context, placeholderResId, errorResId);
                }
            }
        }
        return glideLoader;
    }

    private static NinePatchImageLoader ninePatchLoader;
    private static NinePatchImageLoader getNinePatchLoader() {
        if(ninePatchLoader == null){
            synchronized (ImageLoaderManager.class){
                if(ninePatchLoader == null){
                    ninePatchLoader = new NinePatchImageLoader(context, placeholderResId, errorResId);
                }
            }
        }
        return ninePatchLoader;
    }
}
