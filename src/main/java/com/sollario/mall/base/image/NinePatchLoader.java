/*
 * Hands callers the loader that the inherited ImageLoaderManager holds under the
 * "type_glide_NinePatch" key.
 */
package com.sollario.mall.base.image;

import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderApi;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderManager;

public class NinePatchLoader extends ImageLoaderManager {

    /**
     * glide 加载
     */
    public static ImageLoaderApi getGlideLoader() {
        return getLoader("type_glide_NinePatch");
    }
}
