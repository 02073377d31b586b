/*
 * Holds extra data for a cinema entry: lowestPrice, a list of ForetellLabel entries, the youHui
 * and tehui flags with youHuiWord, the remaining and latest foretell values, and youhuiIds and
 * youhuiLabels as single strings. Each accessor stores or returns its value unchanged.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class ExtInfo_Ciname implements Serializable {	
	/**
	 * Fixed serialization ID; a stream with a different ID fails to deserialize.
	 */
	private static final long serialVersionUID = 9037767169065976829L;
	
	private String lowestPrice;
	/**
	 * The setter keeps the caller's list rather than a copy. Serializing a non-null list also
	 * requires ForetellLabel to be Serializable.
	 */
	private List<ForetellLabel> label; 
	private String youHuiFlag;
	private String youHuiWord;
	private String tehuiFlag;
	private String remainFortell;
	private String latelyFortell;
	/**
	 * youhuiIds is a single string, and nothing in this class splits it into separate IDs.
	 */
	private String youhuiIds;
	private String youhuiLabels;
	
	public String getLowestPrice() {
		return lowestPrice;
	}  

	public List<ForetellLabel> getLabel() {
		return label;
	}

	public void setLabel(List<ForetellLabel> label) {
		this.label = label;
	}

	public String getYouHuiFlag() {
		return youHuiFlag;
	}

	public void setYouHuiFlag(String youHuiFlag) {
		this.youHuiFlag = youHuiFlag;
	}

	public String getYouHuiWord() {
		return youHuiWord;
	}

	public void setYouHuiWord(String youHuiWord) {
		this.youHuiWord = youHuiWord;
	}

	public String getTehuiFlag() {
		return tehuiFlag;
	}

	public void setTehuiFlag(String tehuiFlag) {
		this.tehuiFlag = tehuiFlag;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getRemainFortell() {
		return remainFortell;
	}

	public void setRemainFortell(String remainFortell) {
		this.remainFortell = remainFortell;
	}

	public String getLatelyFortell() {
		return latelyFortell;
	}

	public void setLatelyFortell(String latelyFortell) {
		this.latelyFortell = latelyFortell;
	}

	public String getYouhuiIds() {
		return youhuiIds;
	}

	public void setYouhuiIds(String youhuiIds) {
		this.youhuiIds = youhuiIds;
	}

	public String getYouhuiLabels() {
		return youhuiLabels;
	}

	public void setYouhuiLabels(String youhuiLabels) {
		this.youhuiLabels = youhuiLabels;
	}

}
