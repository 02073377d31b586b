/*
 * Base view holding the scan drawing state for subclasses: the last barcode bitmap and the
 * collections of candidate result points. clearBitmap and addPossibleResultPoint are its two entry
 * points, called by CaptureHandler and by ResultPointForwarder.
 */
package com.rensarix.baselibrary.view.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.rensarix.baselibrary.Logger;

import java.util.Collection;

public class BaseScanView extends View
{
	
	/**
	 * 此包内属性全部进行封装为protected,以便被继承View进行使用,统一规范
	 */
	protected Bitmap barcodeBitmap;
	
	/**
	 * Null until a subclass assigns it. While it is null, addPossibleResultPoint does nothing.
	 */
	protected Collection<ResultPoint> possibleResultPoints;
	
	protected Collection<ResultPoint> lastPossibleResultPoints;
	
	public BaseScanView(Context context)
	{
		super(context);
	}
	
	public BaseScanView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BaseScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public void clearBitmap()
	{
		barcodeBitmap = null;
		// invalidate schedules a redraw, so a subclass's drawing code sees the bitmap gone.
		invalidate();
	}
	
	public void addPossibleResultPoint(ResultPoint point)
	{
		try
		{
			// Any exception from the collection's add is logged, not thrown back into the decoder.
			if (possibleResultPoints != null)
			{
				possibleResultPoints.add(point);
			}
		}
		catch (Exception e)
		{
			Logger.error("BaseScanView", "addPossibleResultPoint Exception:" + e);
		}
	}
	
}
