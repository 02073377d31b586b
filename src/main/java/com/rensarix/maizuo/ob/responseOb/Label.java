/*
 * Holds one label's flag, colour code, word and a youhuiId, all as strings set and read without
 * any validation.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class Label implements Serializable{
	private String labelFlag; //	标签：1为即将下映
	private String color; //	标签颜色：1为红色，2为蓝色
	private String labelWord; //	标签值
	/**
	 * Has no inline code list like the fields above; the value is stored and returned exactly as
	 * given, and is null until set.
	 */
	private String youhuiId;

	public String getYouhuiId() {
		return youhuiId;
	}

	public void setYouhuiId(String youhuiId) {
		this.youhuiId = youhuiId;
	}

	public String getLabelFlag() {
		return labelFlag;
	}
	public void setLabelFlag(String labelFlag) {
		this.labelFlag = labelFlag;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getLabelWord() {
		return labelWord;
	}
	public void setLabelWord(String labelWord) {
		this.labelWord = labelWord;
	}
	
}
