// Stand-in for the Baidu map SDK's initialiser (com.baidu.mapapi.SDKInitializer): it logs that the
// SDK was initialised; the stand-in map needs no native engine.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.i("SDKInitializer", "Baidu map stand-in initialised");
    }
}
