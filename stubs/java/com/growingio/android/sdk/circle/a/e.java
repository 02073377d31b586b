// Stand-in for an obfuscated GrowingIO SDK class (com.growingio.android.sdk.circle.a.e): one heat point
// of the first commit's heat-map overlay (circle.a.i): its value (b), its dot view (e), and the spot
// on screen it sits at.
package com.growingio.android.sdk.circle.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class e {

    /** the spot's value, scaled to a percent by the overlay */
    public int b;

    /** the dot view, made by a(Context, Bitmap) */
    public ImageView e;

    private final int x;
    private final int y;
    private int shownX = Integer.MIN_VALUE;
    private int shownY = Integer.MIN_VALUE;

    public e(int value, int x, int y) {
        this.b = value;
        this.x = x;
        this.y = y;
    }

    void a(Context context, Bitmap bitmap) {
        e = new ImageView(context);
        e.setImageBitmap(bitmap);
        e.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
    }

    /** Moves the dot so that its centre sits on the spot. */
    void b() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) e.getLayoutParams();
        lp.leftMargin = x - lp.width / 2;
        lp.topMargin = y - lp.height / 2;
        e.setLayoutParams(lp);
        shownX = x;
        shownY = y;
    }

    /** Whether the dot still has to be placed (or is still in use). */
    boolean c() {
        return shownX != x || shownY != y || e.getParent() != null;
    }
}
