// Stand-in for the Bugly upgrade/hot-fix SDK (com.tencent.bugly.beta.Beta). There is no patch
// server here: installTinker records the ApplicationLike it was given and logs it; the app keeps
// running its own code (the served Tinker loader finds no patch).
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    private static volatile Object applicationLike;

    public static void installTinker(Object like) {
        applicationLike = like;
        Log.i("Beta", "installTinker " + (like != null ? like.getClass().getName() : null));
    }

    public static Object getInstalledApplicationLike() {
        return applicationLike;
    }
}
