package com.rensarix.maizuo.ob.responseOb;

/**
 * @Description: 图片实体
 */
public class UploadImage {
	
	/**
	 * @Fields figurePath 相对路径
	 */
	String figurePath;
	/**
	 * @return the figurePath
	 */
	public String getFigurePath() {
		return figurePath;
	}
	/**
	 * The figurePath to set
	 */
	public void setFigurePath(String figurePath) {
		this.figurePath = figurePath;
	}

}
