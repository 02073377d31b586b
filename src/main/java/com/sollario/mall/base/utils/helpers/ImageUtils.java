/*
 * Image helpers that render a string as a QR code bitmap, test whether a file decodes as an image,
 * write bitmaps to disk as PNG, and empty a directory tree of its files. Each method is static and
 * independent of the others. saveBitmapAsync only checks its arguments and then runs saveBitmap on
 * a new thread.
 */
package com.sollario.mall.base.utils.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class ImageUtils {

    /**
     * 生成二维码
     *
     * @param url
     * @param size
     * @return bitmap
     */
    public static Bitmap createQrCode(String url, int size) {
        // Encodes url with ZXing as a size-by-size QR matrix, using UTF-8 text and no quiet-zone
        // margin, then copies the matrix into a bitmap one pixel at a time; if anything throws, it
        // returns null.
        Bitmap bitmap = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

            // 参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0); // 设置暂用边框
            BitMatrix bitMatrix = multiFormatWriter
                    .encode(url, BarcodeFormat.QR_CODE, size, size, hints);

            // The dimensions are read back from the matrix instead of reusing size.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // The array starts all zero, which is fully transparent in ARGB, so only the dark
            // modules need to be written.
            int pixels[] = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The index is row-major: with a width of 200, the module at x=5, y=2
                        // lands at 2*200+5 = 405. The value written is opaque black.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }

            // ARGB_4444 keeps the light modules transparent and uses two bytes per pixel.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * @param filePath 文件的全路径，包含文件名
     * @return true：此文件是图片 ； false：此文件不是图片或者不存在
     */
    public static boolean isImageFile(String filePath) {
        // Returns true only for an existing file that reports more than 100 available bytes and
        // that BitmapFactory decodes to a bitmap of nonzero width. The decoded bitmap is recycled
        // on each path, and any exception gives false.
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Files of 100 bytes or fewer are rejected before any decoding.
                if (fis.available() <= 100) {
                    return false;
                }
                Bitmap bitmap = BitmapFactory
                        .decodeFile(filePath);
                if (bitmap == null || bitmap.getWidth() == 0) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return true;
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (Exception e) {
                }
            }

        }
        return false;
    }


    /**
     * 放在线程里面运行
     *
     * @param b
     * @param fileName
     * @param dirPath
     */
    public static void saveBitmapAsync(final Bitmap b, final String fileName, final String dirPath) {
        // Does nothing when the bitmap is null or either string is empty. Otherwise it starts a
        // new thread on each call and drops any exception from saveBitmap, so the caller gets
        // neither a result nor an error.
        if (b != null && !StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(dirPath)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        saveBitmap(b, fileName, dirPath);
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * 保存b到dirPath下，文件名为fileName
     *
     * @param b
     * @param fileName
     * @param dirPath
     */
    public static void saveBitmap(Bitmap b, String fileName, String dirPath) {
        // Writes the bitmap as PNG to dirPath + fileName and creates missing directories first.
        // The two strings are joined directly, so dirPath needs a trailing separator, as in
        // "/data/img/" + "qr.png". The output stream overwrites an existing file, and I/O failures
        // are logged, not thrown.
        if (b == null) {
            Logger.info("ImageUtils", " trying to save null bitmap");
        } else {
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File myCaptureFile = new File(dirPath + fileName);
            try {
                myCaptureFile.createNewFile();
                OutputStream bos = new FileOutputStream(myCaptureFile);
                try {
                    // PNG is lossless, so the quality of 100 has no effect on the output.
                    b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                } finally {
                    // close sits in finally so the stream is released even when compress or flush
                    // throws.
                    bos.close();
                }
                Logger.info("ImageUtils", "save success");
            } catch (FileNotFoundException e) {
                Logger.info("ImageUtils", "saveBmpToSd FileNotFoundException:" + e.getMessage());
            } catch (IOException e) {
                Logger.info("ImageUtils", "saveBmpToSd IOException:" + e.getMessage());
            }
        }
    }

    public static void deleteDir(String dir) {
        // Only files are removed; dir itself and all its subdirectories remain.
        clearDirectory(new File(dir));
    }

    // 递归删除目录下的所有文件，子目录本身保留
    public static void clearDirectory(File file) {
        // Returns at once for null, for a missing path, for a plain file, or when the listing is
        // null or empty.
        if (null == file || !file.exists() || !file.isDirectory())
            return;
        if (file.listFiles() == null || file.listFiles().length == 0)
            return;
        for (File child : file.listFiles()) {
            if (null == child) continue;
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                clearDirectory(child);
            }
        }
    }

}
