/*
 * Bridges ZXing's result-point callback to the scan view: each possible point found while decoding
 * is passed straight to BaseScanView.addPossibleResultPoint.
 */
package com.rensarix.baselibrary.view.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 处理BaseScanView二维码或条形码的结果
 */

public final class ScanViewResultPointCallback implements ResultPointCallback {

	private final BaseScanView scanView;

	public ScanViewResultPointCallback(BaseScanView scanView) {
		this.scanView = scanView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		scanView.addPossibleResultPoint(point);
	}

}
