// Stand-in for the Bugly upgrade/hot-fix SDK (com.tencent.bugly.beta.Beta). There is no patch
// server here: installTinker logs the ApplicationLike it was given; the app keeps running its own
// code (the served Tinker loader finds no patch).
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    public static void installTinker(Object like) {
        Log.i("Beta", "installTinker " + (like != null ? like.getClass().getName() : null));
    }
}
