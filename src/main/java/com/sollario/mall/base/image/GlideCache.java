/*
 * Configures Glide through its module hooks: registerComponents adds nothing, while applyOptions
 * prefers ARGB_8888 decoding and sets a disk cache under the external cache directory, then logs
 * the cache path and size.
 */
package com.sollario.mall.base.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.rensarix.baselibrary.Logger;

public class GlideCache implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 50 MB disk cache
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "/examplemall/img", 50*1024*1024));
        // Repeats the path and the 52,428,800-byte size from the line above, so change both
        // together.
        Logger.info("GlideCache","path = /examplemall/img, cacheSize = " + 50*1024*1024);
    }
}
