/*
 * Runs the scanner's capture loop as a Handler on the thread that constructs it. The constructor
 * starts a DecodeThread, starts the camera preview and asks for the first frame. Frames go to the
 * decode thread's handler, which answers with decode_succeeded or decode_failed. A failure asks
 * for another frame at once; a success hands the result to the callback and waits for
 * restart_preview. The state field gates these re-requests. A separate capture_frame path asks for
 * one frame to be saved and races it against a five-second timer. quitSynchronously stops the
 * camera and the decode thread.
 */
package com.rensarix.baselibrary.view.zxing.decode;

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
import com.rensarix.baselibrary.R;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.view.zxing.decoding.DecodeThread;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;
import com.rensarix.baselibrary.view.zxing.view.ResultPointForwarder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureHandler extends Handler
{
	
	private static final String TAG = CaptureHandler.class.getSimpleName();
	
	/**
	 * 扫描到的二维码结果回调接口
	 */
	public interface CaptureCallback
	{
		/**
		 * 获取二维码的回调接口
		 * 
		 * @param result
		 * @param barcode
		 */
		void handleDecode(Result result, Bitmap barcode);
		
		/**
		 * Both the capture_frame_success branch and the time-out branch call this with null, so
		 * the argument never tells an implementation which of them fired.
		 */
		void captureFrame(Bitmap image);
	}
	
	/**
	 * 扫描二维码的各种状态
	 */
	private enum State
	{
		/**
		 * A frame request or auto-focus cycle is outstanding; only in this state does auto_focus
		 * re-arm itself.
		 */
		PREVIEW,
		/**
		 * A decode has finished. This is also the starting state, so requestPreview's guard passes
		 * on the first call.
		 */
		SUCCESS,
		/**
		 * Set by quitSynchronously. Neither requestPreview nor the auto_focus branch acts in it.
		 */
		DONE
	}
	
	private final Activity activity;
	
	private final BaseScanView scanView;
	
	private final CaptureCallback callback;
	
	private State state;
	
	private final DecodeThread decodeThread;
	
	public CaptureHandler(Activity activity, BaseScanView scanView, CaptureCallback callback,
	        Vector<BarcodeFormat> decodeFormats, String characterSet)
	{
		this.activity = activity;
		this.scanView = scanView;
		this.callback = callback;
		// The decode thread gets this handler as the target for its replies, and a
		// ResultPointForwarder so candidate points reach scanView while decoding.
		decodeThread = new DecodeThread(activity, this, decodeFormats, characterSet,
		        new ResultPointForwarder(scanView));
		decodeThread.start();
		// Must be SUCCESS before requestPreview runs, or its guard would skip the first frame
		// request and auto-focus.
		state = State.SUCCESS;
		// The preview is started before any frame is requested from it.
		CameraManager.get().startPreview();
		requestPreview();
		
	}
	
	/**
	 * Stays null until the first capture_frame message. The success and time-out branches call
	 * timer.cancel(), so they rely on that message having come first.
	 */
	private Timer timer;
	
	private TimeoutTask timeoutTask;
	
	private void scheduleTimeout()
	{
		try
		{
			timer = new Timer();
			timeoutTask = new TimeoutTask();
			// A one-shot task that fires 5000 ms after scheduling. A fresh Timer is made on each
			// call.
			timer.schedule(timeoutTask, 5000);
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * run executes on the Timer's own thread and calls handleMessage directly instead of sending,
	 * so the time-out branch runs on that thread, not on this handler's looper.
	 */
	class TimeoutTask extends TimerTask
	{
		
		@Override
		public void run()
		{
			// The message is only a carrier for the what code. It is never queued.
			Message message = obtainMessage();
			message.what = R.id.capture_frame_time_out;
			handleMessage(message);
		}
		
	}
	
	@Override
	public void handleMessage(Message message)
	{
		// Auto-focus keeps re-arming itself with the same code only while previewing, so a success
		// or quit ends the loop.
		if (message.what == R.id.auto_focus)
		{
			if (state == State.PREVIEW)
			{
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		}
		else if (message.what == R.id.restart_preview)
		{
			Logger.debug(TAG, "Got restart preview message");
			// This has an effect only when state is SUCCESS, that is, after a decode succeeded.
			requestPreview();
		}
		else if (message.what == R.id.decode_succeeded)
		{
			Logger.debug(TAG, "Got decode succeeded message");
			// Leaving PREVIEW stops the auto-focus loop and lets the next restart_preview request
			// a frame.
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null
			        : (Bitmap) bundle.getParcelable("barcode_bitmap");
			if (callback != null)
			{
				callback.handleDecode((Result) message.obj, barcode);
			}
		}
		else if (message.what == R.id.decode_failed)
		{
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			
			state = State.PREVIEW;
			// The request goes to the decode thread with R.id.decode, so the next frame is decoded
			// and not saved.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			
		}
		else if (message.what == R.id.return_scan_result)
		{
			Logger.debug(TAG, "Got return scan result message");
			// obj must carry the result Intent. The activity returns it and closes.
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		}
		else if (message.what == R.id.launch_product_query)
		{
			Logger.debug(TAG, "Got product query message");
			String url = (String) message.obj;
			// obj must be a URL string. FLAG_ACTIVITY_NEW_DOCUMENT opens the viewer as its own
			// entry in recents.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(intent);
		}
		else if (message.what == R.id.capture_frame_success)
		{
			if (callback != null)
			{
				callback.captureFrame(null);
				// Once the frame is saved, the pending time-out is withdrawn and the timer
				// stopped.
				removeMessages(R.id.capture_frame_time_out);
				timer.cancel();
			}
		}
		else if (message.what == R.id.capture_frame)
		{
			state = State.PREVIEW;
			// The timer is armed before the frame request, so it exists by the time a reply
			// arrives.
			scheduleTimeout();
			// The capture_frame code makes DecodeHandler write the frame to a file instead of
			// decoding it.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.capture_frame);
		}
		else if (message.what == R.id.capture_frame_time_out)
		{
			if (callback != null)
			{
				callback.captureFrame(null);
				removeMessages(R.id.capture_frame_success);
				timer.cancel();
			}
			
		}
	}
	
	/**
	 * The order matters. DONE halts the re-request paths, stopping the preview ends new frames,
	 * quit ends the decode thread's loop, and join waits for that thread. The queued results are
	 * purged last, so no late decode reaches the callback. If the join is interrupted, the purge
	 * still runs.
	 */
	public void quitSynchronously()
	{
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try
		{
			decodeThread.join();
		}
		catch (InterruptedException e)
		{
			// continue
		}
		
		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
	
	private void requestPreview()
	{
		if (state == State.SUCCESS)
		{
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			// The scan view drops any earlier barcode bitmap as scanning resumes.
			scanView.clearBitmap();
		}
	}
	
}
