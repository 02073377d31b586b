/*
 * Worker thread that owns its own Looper for barcode decoding. The constructor builds the ZXing
 * hints (formats, optional character set, result-point callback) once; run then creates the
 * decode-package DecodeHandler with those hints and the caller's result handler, and opens a
 * latch. getHandler blocks on that latch, so callers on other threads can ask for the handler
 * right after start() and receive it once run has built it.
 */
package com.rensarix.baselibrary.view.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.rensarix.baselibrary.view.zxing.decode.DecodeHandler;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 条形码的解析逻辑
 */

public final class DecodeThread extends Thread {

	private final Activity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch handlerInitLatch;
	private final Handler resultHandler;

	public DecodeThread(Activity activity, Handler resultHandler,
			Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {

		this.activity = activity;
		this.resultHandler = resultHandler;
		handlerInitLatch = new CountDownLatch(1);

		// Capacity 3 matches the three hints this constructor can add.
		hints = new Hashtable<DecodeHintType, Object>(3);
		// A null or empty list falls back to the union of the 1D, QR code and Data Matrix sets.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				resultPointCallback);
	}

	public Handler getHandler() {
		try {
			// Blocks until run has counted the latch down; afterwards every call returns at once.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue?
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is built after Looper.prepare so it binds to this thread's looper rather
		// than the caller's.
		handler = new DecodeHandler(activity, resultHandler, hints);
		// Counting down only after the assignment lets waiting getHandler callers see the new
		// handler.
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
