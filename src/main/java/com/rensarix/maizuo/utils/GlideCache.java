/*
 * Configures Glide so that decoded bitmaps prefer ARGB_8888 and the disk cache is capped at 50 ×
 * 1024 × 1024 = 52,428,800 bytes. The cache path is MAIZUO_DIR with "GlideCache" appended
 * directly, and no extra components are registered.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.rensarix.maizuo.server.config.AppDirectories;

public class GlideCache implements GlideModule {
 
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置默认的图片bitmap格式
    	builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //设置图片缓存的路径和大小
        builder.setDiskCache(new DiskLruCacheFactory(AppDirectories.MAIZUO_DIR+"GlideCache", 50 * 1024 * 1024));
    }

	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
