/*
 * Lets the user pan and pinch an image inside a clip frame as wide as the screen, then crops the
 * framed area, saves it as a JPEG under the cache directory and returns its path. The frame's
 * height is width / RATIO. LoadBitmapTask decodes the image, applies the EXIF rotation for local
 * photos and scales the image so it covers the frame; it then records the bitmap size and the
 * frame's top offset. ImageTouchListener edits the ImageView matrix and keeps the frame covered.
 * ClipAndSaveTask reads that matrix back to map the frame into bitmap pixels, crops and rescales,
 * and writes the file. The tasks and the listener share showBitmap, the bitmap size, the clip size
 * and mTopOffset.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderManager;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.widget.dialog.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImgActivity extends MallBaseActivity {
	
	public static final String TAG = "ClipImgActivity";
	
	private ImageView mImageView = null;
	
	private TextView tvCancel;
	
	private TextView tvOk;
	
	private Bitmap showBitmap = null;
	
	/**
	 * Top of the frame view inside its parent, read after the bitmap loads; it is the vertical
	 * origin of the frame for clamping and cropping.
	 */
	private int mTopOffset = 0;
	
	/**
	 * Stays 0, so the frame starts at the left edge.
	 */
	private int mLeftOffset = 0;
	
	private int mClipWidth;
	
	private int mClipHeight;
	
	/**
	 * Size of the rotated and scaled bitmap, in the same pixels as showBitmap.
	 */
	private int mBitmapWidth;
	
	private int mBitmapHeight;
	
	private final int mScaleImageWidth = 192;
	
	private final int mScaleImageHeight = 132;
	
	/**
	 * Defaults to true when the extra is missing; it chooses decodeFile plus EXIF rotation, or the
	 * image loader with no rotation.
	 */
	private boolean isLocalPhoto;
	
	private String mPhotoPath;
	
	private String resultPath;
	
	/**
	 * Width over height of the frame. For example, a screen 1080 px wide gives a frame height of
	 * 1080 / (16/11) = 742.5, which is stored as 742.
	 */
	private float RATIO = 16.0f/11.0f;
	
	private String fromActivity;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_clip_img);
		context = this;
		
		Intent intent = getIntent();
		mPhotoPath = intent.getStringExtra("path");
		isLocalPhoto = intent.getBooleanExtra("isLocalPhoto", true);
		
		fromActivity = getIntent().getStringExtra("fromActivity");
		// RATIO must be settled before initView uses it for mClipHeight; a missing fromActivity
		// gives a square frame.
		if (fromActivity == null) {
			RATIO = 1.0f;
		}
		
		// The dialog does not stop onCreate; only its button finishes the activity.
		checkPath();
		
		initView();
		
		initData();
		
		initAction();
	}


	private void checkPath() {
		if (mPhotoPath == null) {
			DialogHelper.showSingleButtonDialog(this, null, "图片路径错误", "知道了", new DialogInterface.OnClickListener(){
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					finish();
				}
			});
		}
	}
	
	public void initView() {
		mImageView = (ImageView) findViewById(R.id.photo_edit_Image);
		mImageView.setOnTouchListener(new ImageTouchListener());
		
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		
		mClipWidth = getResources().getDisplayMetrics().widthPixels;
		mClipHeight = (int)(mClipWidth / RATIO);
		View view = findViewById(R.id.photo_edit_square);
		view.setLayoutParams(new LinearLayout.LayoutParams(mClipWidth, mClipHeight));
		
		// The load starts only after the clip size is known, because that size is the target the
		// bitmap is scaled to cover.
		LoadBitmapTask task = new LoadBitmapTask(mClipWidth,mClipHeight);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPhotoPath);
	}
	
	private void initData() {
	}
	
	private void initAction() {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				ClipAndSaveTask task = new ClipAndSaveTask();
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}
	
	/**
	 * Both arguments are ignored; only the base class's action loading is shown.
	 */
	private void showLoadingDialog(android.content.Context context, String msg) {
		showActionLoading();
	}

	private void hideLoadingDialog() {
		dismissActionLoading();
	}

	@Override
	protected void onDestroy() {
		// Only clears the reference; the bitmap is not recycled here.
		if(showBitmap != null) {
			showBitmap = null;
		}
		super.onDestroy();
	}

	
	private class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

		private float targetWidth;
		
		private float targetHeight;
		
		public LoadBitmapTask(int tarWidth, int tarHeight) {
			this.targetWidth = tarWidth;
			this.targetHeight = tarHeight;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(context, "加载中");
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);
		}
		
		protected Bitmap decodeBitmap(String... params) {
			String imgPath = params[0];
			
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        if(options.outWidth > 480 || options.outHeight > 800) {
	        	int scaleW = options.outWidth / 480;
	        	int scaleH = options.outHeight / 800;
	        	options.inSampleSize = scaleW < scaleH ? scaleW : scaleH;
	        } else {
	        	options.inSampleSize = 1;
	        }
			// decodeSampled returns null on an unreadable source, and then the whole transform
			// below is skipped.
			Bitmap bitmap = decodeSampled(imgPath, options.inSampleSize);
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int degree = readExifRotation(imgPath);
				Matrix matrix = new Matrix();
				// A quarter turn stands the image on its side, so width and height are swapped
				// before the cover ratio is measured.
				matrix.postRotate(degree);
				if (degree == 90 || degree == 270) {
					width = bitmap.getHeight();
					height = bitmap.getWidth();
				}
				// Scales the image to cover the frame. For a 1080×742 frame, a 4000×3000 landscape
				// image first gets 742/3000 ≈ 0.247; the width would then be about 989 < 1080, so
				// 1080/4000 = 0.27 is used instead, giving 1080×810. A 3000×4000 portrait image
				// gets 0.36, giving 1080×1440.
				float ratio;
				if (width > height) {
					ratio = targetHeight / height;
					if (width * ratio < targetWidth) {
						ratio = targetWidth / width;
					}
				} else {
					ratio = targetWidth / width;
				}
				// Applied after the rotation, so the image is rotated first and then scaled.
				matrix.postScale(ratio, ratio);
				try {
					bitmap = Bitmap.createBitmap(bitmap,
							0, 0, 
							bitmap.getWidth(), 
							bitmap.getHeight(), 
							matrix, 
							true);
				} catch (OutOfMemoryError e) {
					// Any failure yields null, which makes onBitmapLoaded finish the activity
					// without setting a result.
					bitmap = null;
				} catch (Exception e) {
					bitmap = null;
				}
			}
			return bitmap;
		}
		
		protected void onBitmapLoaded(Bitmap result) {
			if (result == null) {
				hideLoadingDialog();
				finish();
				return;
			}
			showBitmap = result;
			mBitmapWidth = result.getWidth();
			mBitmapHeight = result.getHeight();
			mImageView.setImageBitmap(result);
			
			View view = findViewById(R.id.photo_edit_square);
			mTopOffset = view.getTop();
			// A landscape or square bitmap is moved down by mTopOffset so its top edge lines up
			// with the frame; a portrait one keeps the ImageView's matrix.
			if (mBitmapWidth >= mBitmapHeight) { // 横拍
				Matrix matrix = mImageView.getImageMatrix();
				matrix.postTranslate(0, mTopOffset);
				mImageView.setImageMatrix(matrix);
			}
			hideLoadingDialog();
		}
		
		
		/**
		 * Returns 0 for non-local images, for other EXIF orientation values such as flips, and
		 * when reading EXIF throws IOException.
		 */
		private int readExifRotation(String imgPath) {
			int rotation = 0;
			
			if (isLocalPhoto) {
				try {
					ExifInterface exif = new ExifInterface(imgPath);
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotation = 270;
						break;
					}
				} catch (IOException e) {
					Logger.info(TAG, "IOException happends");
					e.printStackTrace();
				}
			}
			
			return rotation;
		}
		
		/**
		 * Each OutOfMemoryError raises the sample size by one (1, 2, 3, …) and retries; any other
		 * exception stops with null. A normal return, even a null one, ends the loop through the
		 * break.
		 */
		private Bitmap decodeSampled(String imgPath, int sample) {
			if (sample < 1)
				sample = 1;
			
			Bitmap bitmap = null;
			while (bitmap == null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sample;
					
					if (isLocalPhoto) {
						bitmap = BitmapFactory.decodeFile(imgPath, options);
					} else {
						bitmap = ImageLoaderManager.getLoader().loadBitmap(imgPath);
					}
					break;
				} catch (OutOfMemoryError e) {
					sample++;
				} catch (Exception e) {
					break;
				}
			}
			return bitmap;
		}
		
	}

	
	private class ClipAndSaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog(context, "裁剪中");
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return clipAndSave(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			finishWithResult(result);
		}
		
		protected Void clipAndSave(Void... params) {
			Matrix matrix = mImageView.getImageMatrix();
			float[] matrixValues = new float[9];
			matrix.getValues(matrixValues);
			float currentScale = matrixValues[Matrix.MSCALE_X];
			float translateX = matrixValues[Matrix.MTRANS_X];
			float currentScaleY = matrixValues[Matrix.MSCALE_Y];
			float translateY = matrixValues[Matrix.MTRANS_Y];

			// Maps the frame back into bitmap pixels. With scale 1.5, translation (-300, 50),
			// mTopOffset 200 and a 1080×742 frame, this gives x1 = 300/1.5 = 200 and y1 = 150/1.5
			// = 100. The size is 1080/1.5 = 720 by 742/1.5 = 494 after truncation.
			int x1 = (int) ((mLeftOffset - translateX) / currentScale);
			int y1 = (int) ((mTopOffset - translateY) / currentScaleY);
			int width = (int) (mClipWidth / currentScale);
			int height = (int) (mClipHeight / currentScaleY);
			
			// This keeps x1 + width inside the bitmap width and y1 + height inside its height.
			if (x1 + width > mBitmapWidth) {
				width = mBitmapWidth - x1;
			}
			if (y1 + height > mBitmapHeight) {
				height = mBitmapHeight - y1;
			}
			try {
				Bitmap clipBitmap = Bitmap.createBitmap(showBitmap, x1, y1, width, height);
				Bitmap scaleBitmap = null;
				if (clipBitmap != null) {
					// Scales the crop back up to the frame size, so a successful save always has
					// the clip dimensions.
					scaleBitmap = Bitmap.createScaledBitmap(clipBitmap, mClipWidth, mClipHeight, true);
				}
				int index = mPhotoPath.lastIndexOf("/");
				// Puts a millisecond timestamp in front of the last path segment after '/'; for
				// example, photo.jpg becomes <millis>photo.jpg.
				String fileName = System.currentTimeMillis() + mPhotoPath.substring(index + 1, mPhotoPath.length());
				try {
					File file = new File(getCacheDir(), "Img");
					if(!file.exists()){
						file.mkdirs();
					}
					resultPath = file.getAbsolutePath()+"/"+fileName;
					file = new File(resultPath);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						if (scaleBitmap != null) {
							Logger.info(TAG, "正规图");
							// Compressed at JPEG quality 20.
							scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
						} else {
							Logger.info(TAG, "小图");
							showBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
						}
					} finally {
						fos.close();
					}
					
					Logger.info(TAG, "save Bitmap:" + resultPath);
				} catch (Exception e) {
					// A failed write leaves resultPath null, so the caller receives a null path
					// extra.
					resultPath = null;
					Logger.error(TAG, "Exception:" + e.getMessage());
				}
				
				// Only the intermediate bitmaps are recycled; showBitmap is still displayed in the
				// ImageView.
				if (clipBitmap != null) {
					clipBitmap.recycle();
				}
				if (scaleBitmap != null) {
					scaleBitmap.recycle();
				}
			} catch (OutOfMemoryError e) {
				// When the crop itself runs out of memory, resultPath keeps its previous value.
				Logger.error(TAG, "OutOfMemoryError:" + e.getMessage());
			}
			return null;
		}
		
		/**
		 * The result is always RESULT_OK. The path extra is whatever resultPath holds, which is
		 * null if saving failed.
		 */
		protected void finishWithResult(Void result) {
			Intent intent = new Intent();
			intent.putExtra("path", resultPath);
			setResult(RESULT_OK, intent);
			hideLoadingDialog();
			finish();
		}
		
	}

	
	/**
	 * mode is 0 when idle, 1 while dragging with one finger and 2 while pinching. savedMatrix is
	 * the snapshot taken at the start of a gesture; each move is applied to it afresh, so offsets
	 * do not pile up. matrix is the working result written to the ImageView after every event.
	 */
	private class ImageTouchListener implements View.OnTouchListener
	{
		private Matrix matrix =new Matrix();
		private Matrix savedMatrix =new Matrix();
		
		// Two down point
		private PointF startPoint=new PointF();
		private PointF midPoint=new PointF();
		private float oldDist;
		private float[] matrixValues = new float[9];
		/**
		 * Lowest allowed translation on x and y, so the image's right and bottom edges never move
		 * inside the frame.
		 */
		private float minOffsets[] = new float[2];
		private int mode = 0;
 
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN: // 0 一个手指 按下
				matrix.set(mImageView.getImageMatrix());
				savedMatrix.set(matrix);
				matrix.getValues(matrixValues);
				
				float scaleX = matrixValues[Matrix.MSCALE_X];
				
				// For example, a bitmap 1080 px wide at scale 1.5 in a 1080 px frame gives -540,
				// so x may range from -540 to 0. When the image is narrower than the frame, the
				// value is clamped to 0.
				minOffsets[0] = mClipWidth - mBitmapWidth * scaleX;
				if (minOffsets[0] > 0) {
					minOffsets[0] = 0;
				}
				// For example, a 742 px frame at top 200 with an 810 px bitmap at scale 1 gives
				// 132, so y may range from 132 to 200. When the image is shorter than the frame,
				// the value exceeds mTopOffset, and the upper clamp below wins.
				minOffsets[1] = mClipHeight + mTopOffset - scaleX * mBitmapHeight;
				
				startPoint.set(event.getX(), event.getY());
				mode = 1;
				break;
			case MotionEvent.ACTION_UP: // 1 手指放开 
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP: // 6 当屏幕上还有触点（手指），再有一个手指离开屏幕
				Matrix outMatrix = mImageView.getImageMatrix();
				float[] outMatrixValues = new float[9];
				outMatrix.getValues(outMatrixValues);
				scaleX = outMatrixValues[Matrix.MSCALE_X];
				
				// Lifting a finger after zooming below 1 resets the image to scale 1, aligned to
				// the frame's left and top. Otherwise the translation is clamped with bounds
				// recomputed for the new scale. mode 0 means the finger still down does nothing
				// until a new press.
				if (scaleX < 1.0) {
					matrix.setScale(1.0f, 1.0f);
					matrix.postTranslate(0, mTopOffset);
				} else {
					boolean isInBound = true;
					float transX = outMatrixValues[Matrix.MTRANS_X];
					float transY = outMatrixValues[Matrix.MTRANS_Y];
					
					minOffsets[0] = mClipWidth - mBitmapWidth * scaleX;
					if (minOffsets[0] > 0) {
						minOffsets[0] = 0;
					}
					minOffsets[1] = mClipHeight + mTopOffset - scaleX * mBitmapHeight;
					
					if (transX > 0) {
						transX = 0;
						isInBound = false;
					} else if (transX < minOffsets[0]) {
						transX = minOffsets[0];
						isInBound = false;
					}
					
					if (transY > mTopOffset) {
						transY = mTopOffset;
						isInBound = false;
					} else if (transY < minOffsets[1]) {
						transY = minOffsets[1];
						isInBound = false;
					}
					
					if (!isInBound) {
						matrix.setScale(outMatrixValues[Matrix.MSCALE_X], outMatrixValues[Matrix.MSCALE_X]);
						matrix.postTranslate(transX, transY);
					}
				}
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:  // 5 当屏幕上已经有触点（手指），再有一个手指按下屏幕
				// Only fingers more than 10 px apart start a pinch, so oldDist, which becomes the
				// divisor below, is always above 10.
				oldDist=spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPointOf(midPoint, event);
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE: // 2 手指 拖动
				// The drag is measured from the press point against the matrix saved at
				// ACTION_DOWN, then clamped with the bounds computed at that press.
				if (mode == 1) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
					
					matrix.getValues(matrixValues);
					float transX = matrixValues[Matrix.MTRANS_X];
					float transY = matrixValues[Matrix.MTRANS_Y];
					boolean isOutBound = false;
					if (transX > 0) {
						transX = 0;
						isOutBound = true;
					} else if (transX < minOffsets[0]) {
						transX = minOffsets[0];
						isOutBound = true;
					}
					if (transY > mTopOffset) {
						transY = mTopOffset;
						isOutBound = true;
					} else if (transY < minOffsets[1]) {
						transY = minOffsets[1];
						isOutBound = true;
					}
					if (isOutBound) {
						matrix.setScale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_X]);
						matrix.postTranslate(transX, transY);
					}
				} else if (mode == 2) { //多点触摸
					float newDist=spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale=newDist/oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}
			
			mImageView.setImageMatrix(matrix);
 
			// Returning true keeps the remaining events of the gesture coming to this listener.
			return true;
		}
 
		/** 计算两个手指间的距离*/
		private float spacing(MotionEvent event){
			// Uses pointers 0 and 1, so it is only called while at least two fingers are down.
			float x=event.getX(0)-event.getX(1);
			float y=event.getY(0)-event.getY(1);
			return (float)Math.sqrt(x*x+y*y);
		}
 
		/** 计算两个手指间的中间点*/
		private void midPointOf(PointF point,MotionEvent event){
			float x=event.getX(0)+event.getX(1);
			float y=event.getY(0)+event.getY(1);
			point.set(x/2, y/2);
		}
 
	}

}
