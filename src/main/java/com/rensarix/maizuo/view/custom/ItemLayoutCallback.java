package com.rensarix.maizuo.view.custom;

import android.view.View;

/**
 * 由回调方法完成item的布局
 * 1、计算尺寸
 * 2、计算偏移
 * 3、完成绑定
 * 4、Item切换
 */
public interface ItemLayoutCallback {
	
	/**
	 * 计算item尺寸
	 */
	public int measureSize(int i);
	
	/**
	 * 计算偏移
	 */
	public int computeOffset(int i,int value);
	
	/**
	 * 视图生成
	 */
	public void bindView(View view,int i,int l,int t);
	
	/**
	 * item切换
	 */
	public void onItemChanged(int i,int value);
}
