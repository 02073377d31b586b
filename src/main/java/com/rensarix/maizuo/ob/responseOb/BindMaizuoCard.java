/*
 * Carries one card auth token string that is set and read back unchanged; it is null until set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class BindMaizuoCard implements Serializable {
	
	private String cardAuthToken;

	public String getCardAuthToken() {
		return cardAuthToken;
	}

	public void setCardAuthToken(String cardAuthToken) {
		this.cardAuthToken = cardAuthToken;
	} 
	
	 

}
