/*
 * Renders text as a QR code bitmap using ZXing. The encoder returns a module matrix at the
 * requested size; each set module becomes an opaque black pixel, and every other pixel stays 0,
 * which is fully transparent. Any exception, such as empty content, makes the method return null.
 */
package com.rensarix.maizuo.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class QrCodeUtils {

    private static float paddingX = 20f;
    private static float paddingY = 20f;
    private static int margin = 15;

    /**
     * 生成二维码图片
     *
     * @param content 二维码内容
     * @param codeWidth 宽度
     * @param codeHeight 高度
     * @return 生成失败时返回 null
     */
    public static Bitmap createQrCode(String content, int codeWidth, int codeHeight) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bit = writer.encode(content, BarcodeFormat.QR_CODE, codeWidth, codeHeight);
            int w = bit.getWidth();
            int h = bit.getHeight();
            int[] pixes = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bit.get(x, y)) {
                        // Row-major index: pixel (x, y) sits at y * w + x.
                        pixes[y * w + x] = 0xff000000;
                    }
                }
            }
            Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            mBitmap.setPixels(pixes, 0, w, 0, 0, w, h);
            return mBitmap;
        } catch (Exception e) {
            return null;
        }


    }

}
