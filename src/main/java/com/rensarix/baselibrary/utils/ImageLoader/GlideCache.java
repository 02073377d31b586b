/*
 * Glide module that sets Glide's global options: it prefers ARGB_8888 decoding, puts the disk
 * cache in a folder on external storage, and makes the memory cache and bitmap pool larger than
 * the sizes Glide would pick by default.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.rensarix.baselibrary.Logger;

public class GlideCache implements com.bumptech.glide.module.GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //设置磁盘缓存大小
        String path = Environment.getExternalStorageDirectory() + "/exampleapp/GlideCache" ;
        // 50 * 1024 * 1024 = 52,428,800 bytes, the size limit of the disk cache.
        int cacheSize = 50 * 1024 * 1024;
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(path, cacheSize));

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Both pools are 1.2 times the calculator's default, truncated by the int cast; a default
        // of 10,000,000 bytes gives 12,000,000.
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));

        Logger.info("GlideCache", "path = " + path + ", cacheSize = " + cacheSize);
    }
}
