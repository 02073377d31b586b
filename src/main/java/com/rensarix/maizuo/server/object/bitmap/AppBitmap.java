/*
 * Plain holder that pairs a Bitmap with two strings, img and isclear; each field is set and read
 * through its getter and setter with no checks.
 */
package com.rensarix.maizuo.server.object.bitmap;

import android.graphics.Bitmap;

public class AppBitmap {
	private String img;
	private String isclear;
	private Bitmap bitmap;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getImg() {
		return img;
	}
	public String getIsclear() {
		return isclear;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setIsclear(String isclear) {
		this.isclear = isclear;
	}
}
