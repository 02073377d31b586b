package com.sollario.mall.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * desc    : 图片工具
 */

public class ImageUtils {
    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // Returns a new bitmap with filtering on. For 90 or 270 degrees its width and height are
        // swapped. This method does not recycle the source.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 解码BASE64图片
     */
    public static Bitmap decodeBase64Bitmap(String img) {
        // Base64.decode throws IllegalArgumentException on malformed input; bytes that are not an
        // image decode to null.
        byte[] data = Base64.decode(img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 毛玻璃Bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {

        // Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The output is always ARGB_8888, whatever the input's config.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // Set the radius of the blur (25f is the max radius)
        blurScript.setRadius(25f);

        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        // recycle the original bitmap
        bitmap.recycle();

        // After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;
    }

    /**
     * 保存到相册
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String dirPath, String photoFullName) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, opening the stream
            // throws and the method returns false.
            file.mkdirs();
        }

        File dest = new File(file, photoFullName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            // Saved as JPEG at quality 60. The method returns this compress result, even though
            // the media scan is still requested.
            boolean res = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            //修改相册
            Uri uri = Uri.fromFile(dest);
            // Sent only after the stream is closed, so the scanner indexes the complete file and
            // it shows in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException returns false and no scan is requested.
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
