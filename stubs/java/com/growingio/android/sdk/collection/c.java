// Stand-in for an obfuscated GrowingIO SDK internal (com.growingio.android.sdk.collection.c, the core
// state singleton) that the first commit's heat-map overlay (circle.a.i) reads its Context from.
package com.growingio.android.sdk.collection;

import android.content.Context;

public class c {

    private static final c INSTANCE = new c();

    private Context context;

    public static c l() {
        return INSTANCE;
    }

    void a(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application context given to GrowingIO.startWithConfiguration. */
    public Context i() {
        return context;
    }
}
