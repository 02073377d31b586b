// Stand-in for the support library's RenderScript buffer (android.support.v8.renderscript.Allocation):
// the pixels of a bitmap, in ARGB ints.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        rs.checkAlive();
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        // A size mismatch throws a plain IllegalArgumentException here, where the support library
        // throws its RSIllegalArgumentException.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size differs from the allocation");
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
