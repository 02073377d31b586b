package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.b.j;
import com.rensarix.baselibrary.Logger;

/**
 * Glide setup hook; only the builder overload changes anything, the other is left empty.
 */
public class GlideCache implements com.bumptech.glide.d.a {

    @Override
    public void a(Context context, g_2 glide) {
    }

    @Override
    public void a(Context context, h_2 builder) {
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        //设置磁盘缓存大小
        String path = Environment.getExternalStorageDirectory() + "/exampleapp/GlideCache" ;
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache under the external storage path above.
        int cacheSize = 50 * 1024 * 1024;
        builder.a(new com.bumptech.glide.load.engine.b.d(path, cacheSize));

        j calculator = new j(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        // Both sizes are 1.2 times the computed defaults, truncated to int: 10,000,000 becomes
        // 12,000,000.
        builder.a(new com.bumptech.glide.load.engine.b.h((int) (defaultMemoryCacheSize * 1.2)));
        builder.a(new com.bumptech.glide.load.engine.a.f((int) (defaultBitmapPoolSize * 1.2)));

        Logger.info("GlideCache", "path = " + path + ", cacheSize = " + cacheSize);
    }
}
