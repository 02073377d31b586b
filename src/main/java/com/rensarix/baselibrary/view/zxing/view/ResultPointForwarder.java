/*
 * Adapts the reader's ResultPointCallback to the scan view, passing each candidate point to
 * addPossibleResultPoint. A null view turns it into a no-op.
 */
package com.rensarix.baselibrary.view.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointForwarder implements ResultPointCallback
{
	
	private final BaseScanView scanView;
	
	public ResultPointForwarder(BaseScanView scanView)
	{
		this.scanView = scanView;
	}
	
	@Override
	public void foundPossibleResultPoint(ResultPoint point)
	{
		if (scanView != null)
		{
			scanView.addPossibleResultPoint(point);
		}
	}
	
}
