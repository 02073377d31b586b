/*
 * Describes one article tied to a film: article ID, film ID and name, title, picture, date,
 * article key, URL and an int visibility value. Accessors store and return fields unchanged, and
 * the fixed serialVersionUID keeps the stream ID stable.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * 影讯
 */
public class FilmNews implements Serializable {
	private static final long serialVersionUID = 3551142312334253295L;
	
	private String id;
	private String filmId;
	private String filmName;
	private String articleTitle;
	private String articlePic;
	private String date;
	private String articlePk;
	private String articleUrl;
	/**
	 * This is a primitive int, so a record whose visibility was never set reads as 0 rather than
	 * null.
	 */
	private int visible;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFilmName() {
		return filmName;
	}
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}
	public String getFilmId() {
		return filmId;
	}
	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getArticlePic() {
		return articlePic;
	}
	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getArticlePk() {
		return articlePk;
	}
	public void setArticlePk(String articlePk) {
		this.articlePk = articlePk;
	}
	public String getArticleUrl() {
		return articleUrl;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
	
	@Override
	public String toString() {
		// Leaves out date, articlePk and visible. For example, id "7" and filmId "3" give
		// "FilmNews = [ id = 7, filmId = 3, filmName = null, ...", with unset strings shown as
		// null.
		return "FilmNews = [ id = " + id + ", filmId = " + filmId + ", filmName = " + filmName + ", articleTitle = " + articleTitle + ", articlePic =  " + articlePic + ", articleUrl = " + articleUrl + " ]";
	}
}
