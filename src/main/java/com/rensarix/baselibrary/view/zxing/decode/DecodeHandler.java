/*
 * Runs on the decode thread and handles the frames that CaptureHandler requests. Each frame
 * arrives as a byte array, with the width in arg1 and the height in arg2. decode rotates the
 * luminance bytes by 90 degrees, feeds them to a MultiFormatReader and replies to resultHandler
 * with decode_succeeded (plus a bitmap) or decode_failed. saveFrame encodes the frame as a JPEG
 * into the app's private storage and replies with capture_frame_success. quit stops this thread's
 * message loop.
 */
package com.rensarix.baselibrary.view.zxing.decode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.R;
import com.rensarix.baselibrary.view.zxing.camera.CameraManager;
import com.rensarix.baselibrary.view.zxing.camera.ImageSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class DecodeHandler extends Handler
{
	
	private static final String TAG = DecodeHandler.class.getSimpleName();
	
	private final Activity activity;
	
	private final MultiFormatReader reader;
	
	private final Handler resultHandler;
	
	public DecodeHandler(Activity activity, Handler resultHandler, Hashtable<DecodeHintType, Object> hints)
	{
		this.activity = activity;
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.resultHandler = resultHandler;
	}
	
	@Override
	public void handleMessage(Message message)
	{
		if (message.what == R.id.decode)
		{
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
		else if (message.what == R.id.quit)
		{
			// Stops this thread's message loop. Any messages still queued are dropped.
			Looper.myLooper().quit();
		}
		else if (message.what == R.id.capture_frame)
		{
			saveFrame((byte[]) message.obj, message.arg1, message.arg2);
		}
	}
	
	private void decode(byte[] data, int width, int height)
	{
		long start = System.currentTimeMillis();
		Result rawResult = null;
		
		// 旋转图片90度
		byte[] rotatedData = new byte[data.length];
		// Rotates clockwise. Source pixel (x, y) goes to row x, column height-1-y of an image
		// height pixels wide. For width 4 and height 3, index 1 (x=1, y=0) maps to 1*3+3-0-1 = 5,
		// which is row 1, column 2. Only the first width*height bytes are written; the rest of the
		// array stays zero.
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		// The rotated image is height pixels wide and width pixels tall, so the dimensions are
		// swapped before the source is built.
		int tmp = width;
		width = height;
		height = tmp;
		
		ImageSource source = CameraManager.get().buildImageSource(rotatedData, width, height);
		
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try
		{
			rawResult = reader.decodeWithState(bitmap);
		}
		catch (ReaderException re)
		{
			// continue
		}
		finally
		{
			// reset runs after every attempt, found or not, so no state carries into the next
			// frame.
			reader.reset();
		}
		
		if (rawResult != null)
		{
			long end = System.currentTimeMillis();
			Logger.debug(TAG,
			        "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
			Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The rendered bitmap travels under "barcode_bitmap", the key CaptureHandler reads.
			Bitmap bitmap1 = source.toBitmap();
			bundle.putParcelable("barcode_bitmap", bitmap1);
			message.setData(bundle);
			message.sendToTarget();
		}
		else
		{
			// A failure carries no data. CaptureHandler answers it by requesting another frame.
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
	
	private void saveFrame(byte[] srcData, int width, int height)
	{
		try
		{
			YuvImage yuvCapture = null;
			if (srcData != null)
			{
				// The bytes are read as NV21 at their original, unrotated size.
				yuvCapture = new YuvImage(srcData, ImageFormat.NV21, width, height, null);
				
				// Transform and export to a JPEG
				if (yuvCapture != null)
				{
					ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream();
					// The whole frame is compressed at JPEG quality 80.
					yuvCapture.compressToJpeg(new Rect(0, 0, width, height), 80, tmpBuffer);
					byte[] rawImage = tmpBuffer.toByteArray();
					// MODE_PRIVATE replaces any earlier "myImage" file, so only the latest capture
					// is kept.
					FileOutputStream out = activity.openFileOutput("myImage", Context.MODE_PRIVATE);
					try
					{
						out.write(rawImage);
					}
					finally
					{
						out.close();
					}
					tmpBuffer.close();
					Message message = Message.obtain(resultHandler, R.id.capture_frame_success);
					Bundle bundle = new Bundle();
					message.setData(bundle);
					message.sendToTarget();
					
				}
			}
		}
		catch (IOException e)
		{
			// On an IOException or null data, no success message is sent, so CaptureHandler has
			// only its time-out to end the capture.
			e.printStackTrace();
		}
	}
	
}
