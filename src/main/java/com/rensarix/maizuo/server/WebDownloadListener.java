/*
 * Hands web download requests to whatever installed app can view the URL by starting an
 * ACTION_VIEW intent from the stored activity; the header, type and length arguments are ignored.
 */
package com.rensarix.maizuo.server;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class WebDownloadListener implements DownloadListener {

	private Activity activity;

	public WebDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// A listener built with a null activity does nothing.
		if(activity!=null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no installed app can view this address
			}
		}
	}
}
