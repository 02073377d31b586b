/*
 * Holds the Activity passed to its constructor; it has no other members.
 */
package com.rensarix.maizuo.server.helper;

import android.app.Activity;

/**
 * 影院排期页的订票助手
 */
public class ActivityBookingHelper {

	private final Activity activity;

	public ActivityBookingHelper(Activity activity) {
		this.activity = activity;
	}
}
