/*
 * Loads, saves and builds Android bitmaps: it reads an image from the app's files directory,
 * writes a bitmap as PNG into a directory, renders a QR code with a scaled logo over its centre,
 * and blurs an image with a stack blur. The methods share no state; imageDir is only a path
 * constant. loadBitmap and createQrCode return null on failure, and saveBitmap logs failures
 * instead of throwing.
 */
package com.rensarix.maizuo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.rensarix.maizuo.server.config.AppDirectories;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class ImageUtil {

	/**
	 * Ends with a slash because saveBitmap joins dir and fileName with plain concatenation.
	 */
	public static final String imageDir = AppDirectories.MAIZUO_DIR + "Img/";

	/**
	 * The filename is resolved against context.getFilesDir(); ARGB_4444 uses half the memory per
	 * pixel of ARGB_8888 but loses colour depth, and inSampleSize 1 keeps full resolution. Returns
	 * null when the file is missing or cannot be decoded.
	 */
	public Bitmap loadBitmap(Context context, String filename) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inSampleSize = 1;

		String pathstr = context.getFilesDir().getPath() + "/" + filename;
		try {
			bitmap = BitmapFactory.decodeFile(pathstr, options);

			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}

		} catch (Exception e) {
			// 解碼失敗時返回 null
		}

		return bitmap;
	}

	/**
	 * dir must end with a path separator, since the target is dir + fileName; missing directories
	 * are created first. The PNG format is lossless, so the quality value 100 has no effect.
	 */
	public void saveBitmap(Bitmap bitmap, String fileName, String dir) {
		if (bitmap == null) {
			LogUtil.info("ImgUtil", " trying to save null bitmap");
			return;
		}
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(dir + fileName);
		try {
			file.createNewFile();
			OutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the file even if compress or flush throws.
				fos.close();
			}
			LogUtil.info("ImgUtil", "save success");
		} catch (FileNotFoundException e) {
			LogUtil.info("ImgUtil",
					"saveBmpToSd FileNotFoundException:" + e.getMessage());
		} catch (IOException e) {
			LogUtil.info("ImgUtil",
					"saveBmpToSd IOException:" + e.getMessage());
		}
	}

	/**
	 * 生成QR圖像
	 *
	 * @param content
	 *            需要生成的內容
	 * @param qrSize
	 *            二維碼大小
	 * @param logoSize
	 *            LOGO大小的一半
	 * @param logo
	 *            LOGO圖像
	 */
	public static Bitmap createQrCode(String content, int qrSize, int logoSize,
			Bitmap logo) {
		// A null logo or an encoder failure throws inside this block, so the caller gets null.
		try {
			// 重置圖像的尺寸
			Matrix matrix = new Matrix();
			// Scales the logo to 2*logoSize square; for example, a 100x80 logo with logoSize 30
			// gets scale factors 0.6 and 0.75, giving 60x60.
			matrix.setScale((float) (2 * logoSize) / (float) logo.getWidth(),
					(float) (2 * logoSize) / (float) logo.getHeight());
			logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
					logo.getHeight(), matrix, false);

			// Error correction level H lets the code still scan with its centre covered by the
			// logo.
			MultiFormatWriter qrIterator = new MultiFormatWriter();
			// 創建哈希表
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// 設置參數 字符集編碼 為utf-8
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 設置參數 外邊距 為0
			hints.put(EncodeHintType.MARGIN, 0);
			// 容錯率 參數為 四級容錯率
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// 開始生成
			BitMatrix qrEncoder = qrIterator.encode(content,
					BarcodeFormat.QR_CODE, qrSize, qrSize, hints);

			int width = qrEncoder.getWidth();
			int height = qrEncoder.getHeight();
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// The bounds are exclusive, so the logo area is 2*logoSize-1 pixels wide. With
					// width 200 and logoSize 30, x runs from 71 to 129 and reads logo columns 1 to
					// 59, inside the 60-pixel logo.
					if (x > halfWidth - logoSize && x < halfWidth + logoSize
							&& y > halfHeight - logoSize
							&& y < halfHeight + logoSize) {
						pixels[y * width + x] = logo.getPixel(x - halfWidth
								+ logoSize, y - halfHeight + logoSize);
					} else {
						// Unset modules stay 0, which is fully transparent rather than white.
						if (qrEncoder.get(x, y)) {
							pixels[y * width + x] = 0xff000000;
						}
					}
				}
			}
			// 生成二維碼圖片的格式
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			// 生成失敗時返回 null
		}
		return null;
	}

	// 堆疊模糊(Stack Blur)
	public static Bitmap blurBitmap(Bitmap source, int radius,
			boolean reuseSource) {
		// A radius below 1 yields null, not the unchanged source.
		if (radius < 1)
			return null;
		Bitmap bitmap;
		// With reuseSource the source bitmap is blurred in place; otherwise a mutable copy is
		// changed.
		if (reuseSource)
			bitmap = source;
		else
			bitmap = source.copy(source.getConfig(), true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int widthMax = width - 1;
		int heightMax = height - 1;
		int size = width * height;
		// div is the window width; radius 2 gives a 5-pixel window.
		int div = radius + radius + 1;
		int[] reds = new int[size];
		int[] greens = new int[size];
		int[] blues = new int[size];
		int[] vmin = new int[Math.max(width, height)];
		// halfDiv is radius+1, and divSum, (radius+1)^2, equals the sum of the triangular weights.
		// dv turns a weighted channel sum into its average; radius 2 gives divSum 9 and maps a
		// full sum of 2295 to 255.
		int halfDiv = div + 1 >> 1;
		int divSum = halfDiv * halfDiv;
		int[] dv = new int[divSum * 256];
		for (int i = 0; i < divSum * 256; i++)
			dv[i] = i / divSum;
		// A ring buffer of the RGB values of the div pixels currently in the window.
		int[][] stack = new int[div][3];
		int radiusPlusOne = radius + 1;
		int rowOffset = 0;
		int index = 0;
		// Horizontal pass: blurs each row into the reds, greens and blues arrays.
		for (int y = 0; y < height; y++) {
			int blueInSum = 0;
			int redInSum = 0;
			int blueOutSum = 0;
			int greenOutSum = 0;
			int redOutSum = 0;
			int blueSum = 0;
			int greenSum = 0;
			int redSum = 0;
			int greenInSum = 0;
			// Builds the window for x = 0, repeating the clamped left-edge pixel. Entries at or
			// left of centre go to the out sums and those to the right go to the in sums.
			for (int i = -radius; i <= radius; i++) {
				int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + index];
				int[] entry = stack[i + radius];
				entry[0] = (0xff0000 & pixel) >> 16;
				entry[1] = (0xff00 & pixel) >> 8;
				entry[2] = pixel & 0xff;
				int weight = radiusPlusOne - Math.abs(i);
				redSum += entry[0] * weight;
				greenSum += entry[1] * weight;
				blueSum += weight * entry[2];
				if (i > 0) {
					redInSum += entry[0];
					greenInSum += entry[1];
					blueInSum += entry[2];
				} else {
					redOutSum += entry[0];
					greenOutSum += entry[1];
					blueOutSum += entry[2];
				}
			}
			// stackPointer marks the window's centre entry.
			int stackPointer = radius;
			for (int x = 0; x < width; x++) {
				reds[index] = dv[redSum];
				greens[index] = dv[greenSum];
				blues[index] = dv[blueSum];
				// To slide right, the out sums are removed, the oldest entry is replaced by the
				// pixel radius+1 ahead (clamped to the last column), and the new centre entry
				// moves from the in sums to the out sums.
				redSum -= redOutSum;
				greenSum -= greenOutSum;
				blueSum -= blueOutSum;
				// (stackPointer - radius + div) % div is the oldest entry in the ring.
				int[] entry = stack[(stackPointer - radius + div) % div];
				redOutSum -= entry[0];
				greenOutSum -= entry[1];
				blueOutSum -= entry[2];
				// The clamped column offsets are computed on the first row and reused for every
				// later row.
				if (y == 0)
					vmin[x] = Math.min(x + radius + 1, widthMax);
				int pixel = pixels[vmin[x] + rowOffset];
				entry[0] = (0xff0000 & pixel) >> 16;
				entry[1] = (0xff00 & pixel) >> 8;
				entry[2] = pixel & 0xff;
				redInSum += entry[0];
				greenInSum += entry[1];
				blueInSum += entry[2];
				redSum += redInSum;
				greenSum += greenInSum;
				blueSum += blueInSum;
				stackPointer = (stackPointer + 1) % div;
				entry = stack[stackPointer % div];
				redOutSum += entry[0];
				greenOutSum += entry[1];
				blueOutSum += entry[2];
				redInSum -= entry[0];
				greenInSum -= entry[1];
				blueInSum -= entry[2];
				index++;
			}
			rowOffset += width;
		}
		// Vertical pass: blurs the horizontal results down each column and writes them back into
		// pixels.
		for (int x = 0; x < width; x++) {
			int blueInSum = 0;
			// rowStart starts radius rows above the top and is clamped to row 0; it stops
			// advancing once i reaches heightMax, so short images reuse the bottom row.
			int rowStart = -radius * width;
			int redInSum = 0;
			int blueOutSum = 0;
			int greenOutSum = 0;
			int redOutSum = 0;
			int blueSum = 0;
			int greenSum = 0;
			int redSum = 0;
			int greenInSum = 0;
			for (int i = -radius; i <= radius; i++) {
				int position = Math.max(0, rowStart) + x;
				int[] entry = stack[i + radius];
				entry[0] = reds[position];
				entry[1] = greens[position];
				entry[2] = blues[position];
				int weight = radiusPlusOne - Math.abs(i);
				redSum += reds[position] * weight;
				greenSum += greens[position] * weight;
				blueSum += blues[position] * weight;
				if (i > 0) {
					redInSum += entry[0];
					greenInSum += entry[1];
					blueInSum += entry[2];
				} else {
					redOutSum += entry[0];
					greenOutSum += entry[1];
					blueOutSum += entry[2];
				}
				if (i < heightMax)
					rowStart += width;
			}
			int position = x;
			int stackPointer = radius;
			for (int y = 0; y < height; y++) {
				// Keeps each pixel's original alpha and replaces only the colour channels.
				pixels[position] = (0xff000000 & pixels[position])
						| dv[redSum] << 16 | dv[greenSum] << 8 | dv[blueSum];
				redSum -= redOutSum;
				greenSum -= greenOutSum;
				blueSum -= blueOutSum;
				int[] entry = stack[(stackPointer - radius + div) % div];
				redOutSum -= entry[0];
				greenOutSum -= entry[1];
				blueOutSum -= entry[2];
				if (x == 0)
					vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
				int next = vmin[y] + x;
				entry[0] = reds[next];
				entry[1] = greens[next];
				entry[2] = blues[next];
				redInSum += entry[0];
				greenInSum += entry[1];
				blueInSum += entry[2];
				redSum += redInSum;
				greenSum += greenInSum;
				blueSum += blueInSum;
				stackPointer = (stackPointer + 1) % div;
				entry = stack[stackPointer];
				redOutSum += entry[0];
				greenOutSum += entry[1];
				blueOutSum += entry[2];
				redInSum -= entry[0];
				greenInSum -= entry[1];
				blueInSum -= entry[2];
				position += width;
			}
		}
		// Copies the blurred pixels into the result bitmap.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
