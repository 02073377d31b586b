/*
 * Binds an Android View to a cinema id string so that the two can be passed around as one object.
 */
package com.rensarix.maizuo.server.object;

import android.view.View;

public class ViewObj {
	
	private View view;
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	private String cinemaId;

}
