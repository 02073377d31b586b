// Stand-in for an obfuscated GrowingIO SDK model (com.growingio.android.sdk.b.d): one value of a
// heat-map spot, read by the first commit's heat-map overlay (circle.a.i).
package com.growingio.android.sdk.b;

public class d {

    private final int value;

    public d(int value) {
        this.value = value;
    }

    public int b() {
        return value;
    }
}
