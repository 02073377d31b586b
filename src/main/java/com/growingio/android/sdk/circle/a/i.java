/*
 * Draws a heat map as a translucent overlay of dot views, one per heat point. The constructor
 * starts a thread that builds a 256-entry color table, a soft round base dot, and a tinted copy of
 * that dot for each percent from 0 to 100. Spot data sets maxValue, and each point's value is
 * scaled to a percent of it. d() gives points a view from the matching bitmap, keeps the views of
 * points whose c() holds, and removes all other dot views.
 */
package com.growingio.android.sdk.circle.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.circle.as;

import java.util.ArrayList;
import java.util.HashMap;

public class i extends as {
    private Context context;
    private com.growingio.android.sdk.b.c[] heatSpots;
    private final int c_3 = 100;
    private final int dotSize = 150;
    private final int dotRadius = dotSize / 2;
    private final int dotCenter = dotRadius;
    private final int colorCount = 256;
    /**
     * Caps the alpha of each tinted dot pixel, so even the strongest dot stays partly see-through.
     */
    private final int maxAlpha = 200;
    private final int i_2 = 15;
    private ArrayList heatPoints = new ArrayList();
    private ArrayList pointsSnapshot = new ArrayList();
    private int maxValue;
    private int[] colorTable;
    private Bitmap baseDot;
    /**
     * Tinted dots keyed by percent 0 to 100, filled on the prebuild thread by b(int) and read by
     * a(e).
     */
    private HashMap percentBitmaps = new HashMap();
    private ArrayList dotViews = new ArrayList();

    @TargetApi(11)
    public i(Context context) {
        super(context);
        a(context);
    }

    private int a(int nValue) {
        // Integer percent of maxValue, e.g. 30 with a max of 120 gives 25; when maxValue is 0,
        // every point gets 50.
        return this.maxValue == 0 ? 50 : nValue * 100 / this.maxValue;
    }

    private Bitmap a(Bitmap dotBitmap, float alphaPercent) {
        int w = dotBitmap.getWidth();
        int h = dotBitmap.getHeight();
        int n = w * h;
        int[] argb = new int[n];

        // 图像左上角开始，读取宽width，高ｈeight的图片数据到pixels中，并返回。
        dotBitmap.getPixels(argb, 0, w, 0, 0, w, h);
        for (int i = 0; i < n; i++) {
            // 得到每个像素的 alpha 值
            int alpha = 0xFF & (argb[i] >> 24);
            // alphaPercent lies in 0.4..1.0, so newAlpha stays in 0..255 and is a valid colorTable
            // index; e.g. an opaque pixel at percent 100 gives 255, which is shown at alpha 200
            // but colored from colorTable[255].
            int newAlpha = (int) (alpha * alphaPercent);
            // the alpha is capped, the color still follows the uncapped value
            int shownAlpha = newAlpha > this.maxAlpha ? this.maxAlpha : newAlpha;
            argb[i] = (shownAlpha << 24) | (colorTable[newAlpha] & 0x00FFFFFF);
        }
        // 从左上角开始，设置宽width，高ｈeight的像素到一张卡上
        dotBitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return dotBitmap;
    }

    private Bitmap a(e heatPoint) {
        // Null until that percent is built, or for a value above maxValue; d() then leaves the
        // point without a view for this pass.
        return (Bitmap) this.percentBitmaps.get(a(heatPoint.b));
    }

    private void a(Context context) {
        this.context = context;

        this.setBackgroundColor(0x33000000);

        new Thread(prebuildTask).start();

        com.growingio.android.sdk.utils.i.a(r, 15L);
    }

    private void a(View view) {
        dotViews.add(view);
        addView(view);
    }

    void b(int percent) {
        // Percent 0 maps to 0.4 and 100 to 1.0, e.g. 50 gives 0.7; a percent already in the map is
        // not rebuilt.
        float alphaPercent = 0.4F + 0.6F * (percent / 100.0F);
        if (!this.percentBitmaps.containsKey(percent)) {
            Bitmap newBitmap = Bitmap.createBitmap(baseDot);
            this.percentBitmaps.put(percent, a(newBitmap, alphaPercent));
        }
    }

    private void b(View view) {
        this.dotViews.remove(view);
        removeView(view);
    }

    final void d() {
        this.pointsSnapshot.clear();
        this.pointsSnapshot.addAll(this.heatPoints);

        int i = 0;
        int j = this.pointsSnapshot.size();
        // views still in use are tagged with this marker, the others are removed below
        Object passMarker = new Object();
        e heatPoint;
        while (i < j) {
            heatPoint = (e) this.pointsSnapshot.get(i);
            if (heatPoint.e == null) {
                Bitmap bitmap = a(heatPoint);
                if (bitmap != null) {
                    heatPoint.a(this.context, bitmap);
                    a(heatPoint.e);
                }
            }
            // Re-adds a view that was detached from its parent while its point still holds it.
            if (heatPoint.e != null && heatPoint.e.getParent() == null)
                a(heatPoint.e);
            if ((heatPoint.e != null) && (heatPoint.c())) {
                heatPoint.b();
                heatPoint.e.setTag(84159249, passMarker);
            }
            i++;
        }

        i = 0;
        j = this.dotViews.size();
        while (i < j) {
            View view = (View) this.dotViews.get(i);
            if (view.getTag(84159249) != passMarker) {
                b(view);
                // Removal shifts later views down a slot, so the index and the bound step back to
                // recheck this position.
                i--;
                j--;
            }
            i++;
        }
    }

    private void e() {
        // Largest b() over every value of every spot; stays 0 when there are no spots or no
        // values.
        this.maxValue = 0;
        int i = this.heatSpots.length;
        for (int j = 0; j < i; j++) {
            com.growingio.android.sdk.b.c spot = this.heatSpots[j];
            com.growingio.android.sdk.b.d[] spotValues = spot.c();
            int k = spotValues.length;
            for (int m = 0; m < k; m++) {
                com.growingio.android.sdk.b.d spotValue = spotValues[m];
                int value = spotValue.b();
                if (value > this.maxValue)
                    this.maxValue = value;
            }
        }
    }

    final void f() {
        Bitmap colorStrip = Bitmap.createBitmap(colorCount, 1, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorStrip);
        Paint paint = new Paint();
        // Stops sit at 0.25, 0.55, 0.85 and 1.0, and CLAMP gives the first quarter the first
        // color; the strip's pixels become colorTable, indexed by a pixel's tinted alpha.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, colorCount, 1.0F, new int[] { -16776961, -16711936, -256, -65536 }, new float[] { 0.25F, 0.55F, 0.85F, 1.0F }, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawLine(0.0F, 0.0F, colorCount, 1.0F, paint);
        canvas.save(31);
        canvas.restore();

        this.colorTable = new int[colorCount];
        colorStrip.getPixels(this.colorTable, 0, colorCount, 0, 0, colorCount, 1);
    }

    final void g() {
        // Full alpha out to 15% of the 75-pixel radius, fading to transparent at the edge; only
        // this alpha matters, because tinting replaces the color bits.
        RadialGradient gradient = new RadialGradient(dotCenter, dotCenter, dotRadius, new int[] { -16777216, -16777216, 0 }, new float[] { 0.0F, 0.15F, 1.0F }, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient);
        RectF bounds = new RectF(0.0F, 0.0F, dotSize, dotSize);
        this.baseDot = Bitmap.createBitmap(dotSize, dotSize, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.baseDot);
        canvas.drawOval(bounds, paint);
    }

    public void a() {
        setVisibility(VISIBLE);
    }

    public void a(ArrayList points) {
        this.heatPoints.clear();
        this.heatPoints.addAll(points);
    }

    public void a(com.growingio.android.sdk.b.c[] spots) {
        // Later d() passes scale against the new maximum; an empty array shows a toast saying the
        // page has no heat map data yet.
        this.heatSpots = spots;
        e();
        if (spots.length == 0) {
            Toast.makeText(com.growingio.android.sdk.collection.c.l().i(), "当前页面尚无热图数据", Toast.LENGTH_SHORT).show();
        }
    }

    public void b() {
        setVisibility(GONE);
    }

    public void c() {
        // maxValue is left as is; with no points, the next d() removes every dot view.
        this.heatSpots = new com.growingio.android.sdk.b.c[0];
        this.heatPoints.clear();
    }

    private Runnable prebuildTask = new j(this);

    Runnable r = new k(this);
}
