/*
 * Broadcast receiver that reads the AppData string extra, parses it as a JSON object and hands it
 * to TrackingApi for upload.
 */
package com.rensarix.maizuo.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensarix.maizuo.server.api2.TrackingApi;
import com.rensarix.maizuo.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOutReceiver extends BroadcastReceiver{
	public AppOutReceiver(){
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String AppData = intent.getStringExtra("AppData");
		// An empty or missing extra is ignored; malformed JSON is only printed, so nothing is
		// uploaded for it.
		if(!StringUtil.isEmpty(AppData)){
			try{
				JSONObject msg = new JSONObject(AppData);
				TrackingApi.getInstance().uploadTrackData(msg);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
