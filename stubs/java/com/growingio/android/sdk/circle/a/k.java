// Stand-in for an obfuscated GrowingIO SDK class (com.growingio.android.sdk.circle.a.k): the refresh
// task of the first commit's heat-map overlay (circle.a.i): lays out the heat points and runs again
// while the overlay is shown.
package com.growingio.android.sdk.circle.a;

class k implements Runnable {

    private final i a;

    k(i mapView) {
        this.a = mapView;
    }

    @Override
    public void run() {
        a.d();
        if (a.getVisibility() == android.view.View.VISIBLE) {
            com.growingio.android.sdk.utils.i.a(this, 15L);
        }
    }
}
