/*
 * Pairs a Bitmap with an ImageView and an int flag so that all three can be handled as one object.
 */
package com.rensarix.maizuo.server.object;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class RecycleObj {
	
	/**
	 * Leaves bitmap and imageView null and flag 0 until the setters run.
	 */
	public RecycleObj(){
		
	}
	
	public RecycleObj(Bitmap bitmap, ImageView imageView, int flag){
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.flag = flag;
	}

	private Bitmap bitmap;
	private ImageView imageView;
	private int flag;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
