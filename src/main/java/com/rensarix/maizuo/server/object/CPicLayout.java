/*
 * Mutable holder of four int positions and an index, all starting at 0 until set; no method
 * validates or relates them to each other.
 */
package com.rensarix.maizuo.server.object;

/**
 * 电影倒影图片相关对象
 */
public class CPicLayout {
	private int curIndex;
	private int endX;
	private int scrollX;
	private int startX;
	public int getCurIndex() {
		return curIndex;
	}
	public int getEndX() {
		return endX;
	}
	public int getScrollX() {
		return scrollX;
	}
	public int getStartX() {
		return startX;
	}
	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}
	public void setEndX(int endX) {
		this.endX = endX;
	}
	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}
	public void setStartX(int startX) {
		this.startX = startX;
	}


	
}
