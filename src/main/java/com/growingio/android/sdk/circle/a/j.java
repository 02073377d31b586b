/*
 * Prebuilds the heat map bitmaps, making the color table and base dot first because b(int) tints
 * the base dot from that table.
 */
package com.growingio.android.sdk.circle.a;

class j implements Runnable {
    final i a;

    j(i mapView) {
        this.a = mapView;
    }

    @Override
    public void run() {
        this.a.f();
        this.a.g();
        for (int percent = 0; percent <= 100; percent++) {
            this.a.b(percent);
        }
    }
}
