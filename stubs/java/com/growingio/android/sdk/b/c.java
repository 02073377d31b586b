// Stand-in for an obfuscated GrowingIO SDK model (com.growingio.android.sdk.b.c): a heat-map spot
// with its values, read by the first commit's heat-map overlay (circle.a.i).
package com.growingio.android.sdk.b;

public class c {

    private final d[] values;

    public c(d[] values) {
        this.values = values;
    }

    public d[] c() {
        return values;
    }
}
