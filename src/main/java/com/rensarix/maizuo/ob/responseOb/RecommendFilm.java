/*
 * Holds five private string fields describing a recommended film, with no methods.
 */
package com.rensarix.maizuo.ob.responseOb;

public class RecommendFilm {

	private String filmId;
	
	private String title;
	
	private String shortIndo;
	
	private String grade;
	
	private String bgPic;
}
