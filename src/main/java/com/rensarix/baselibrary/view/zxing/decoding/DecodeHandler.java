/*
 * Runs the camera scan loop on the thread that creates it, working with a DecodeThread that
 * decodes frames on its own thread. The constructor starts that thread and the preview, then gives
 * CameraManager the decode thread's handler for frames and this handler for auto-focus callbacks.
 * Arriving decode_failed messages ask for the next frame at once, while decode_succeeded hands the
 * result to the DecodeCallback and pauses the loop until a restart_preview message arrives. The
 * state field gates these steps, and quitSynchronously sets DONE, stops the preview and waits for
 * the decode thread to end.
 */
package com.rensarix.baselibrary.view.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.res.MessageIds;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;
import com.rensarix.baselibrary.view.zxing.view.ScanViewResultPointCallback;

import java.util.Vector;

/**
 * 用户和条形码之间的互动
 */

public final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();
	private final DecodeThread decodeThread;
	private final Activity activity;
	private final BaseScanView scanView;
	private final DecodeCallback resultHandler;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * 条形码扫描线程中的Handler
	 *
	 * @param activity
	 * @param scanView
	 * @param resultHandler
	 * @param decodeFormats
	 * @param characterSet
	 */
	public DecodeHandler(Activity activity, BaseScanView scanView,
			DecodeCallback resultHandler, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		this.scanView = scanView;
		this.resultHandler = resultHandler;
		decodeThread = new DecodeThread(activity, this, decodeFormats,
				characterSet, new ScanViewResultPointCallback(scanView));
		decodeThread.start();
		// SUCCESS is the starting value so that restartPreviewAndDecode, which only acts from
		// SUCCESS, runs its first pass just below.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/**
	 * 启动预览并解析
	 */
	private void restartPreviewAndDecode() {
		// A restart while a frame is already being decoded (PREVIEW) or after quitting (DONE) does
		// nothing, so a duplicate restart_preview message issues no second frame request.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			// getHandler waits on the decode thread's latch until its handler exists, so this call
			// made right after start() still gets that handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					MessageIds.decode);
			CameraManager.get().requestAutoFocus(this, MessageIds.auto_focus);
			scanView.clearBitmap();
		}
	}

	/**
	 * 停止并清空线程和消息
	 */
	public void quitSynchronously() {
		// DONE ends the auto-focus loop in handleMessage and turns later restart requests into
		// no-ops.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(),
				MessageIds.quit);
		quit.sendToTarget();
		try {
			// join returns once the decode thread's run method, and so its Looper.loop, has
			// returned.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(MessageIds.decode_succeeded);
		removeMessages(MessageIds.decode_failed);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == MessageIds.auto_focus) {
			// Keep requesting auto focus while previewing.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, MessageIds.auto_focus);
			}
		} else if (message.what == MessageIds.restart_preview) {
			Logger.debug(TAG, "Got restart preview message");
			restartPreviewAndDecode();
		} else if (message.what == MessageIds.decode_succeeded) {
			Logger.debug(TAG, "Got decode succeeded message");
			// Leaving PREVIEW stops the auto-focus loop; scanning only resumes when a
			// restart_preview message calls restartPreviewAndDecode.
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// Without a bundle the callback receives a null bitmap alongside the Result.
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle
					.getParcelable("barcode_bitmap");
			if (resultHandler != null) {
				resultHandler.handleDecode((Result) message.obj, barcode);
			}
		} else if (message.what == MessageIds.decode_failed) {
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					MessageIds.decode);
		} else if (message.what == MessageIds.return_scan_result) {
			Logger.debug(TAG, "Got return scan result message");
			// message.obj must be the result Intent; the activity closes right after handing it
			// back.
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		} else if (message.what == MessageIds.launch_product_query) {
			Logger.debug(TAG, "Got product query message");
			String url = (String) message.obj;
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(intent);
		}
	}

	/**
	 * Receives the decoded Result and the optional bitmap on the thread that owns this handler.
	 */
	public static interface DecodeCallback {
		void handleDecode(Result rawResult, Bitmap barcode);
	}

}
