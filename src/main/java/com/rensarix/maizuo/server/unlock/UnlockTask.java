/*
 * Asks the server to unlock the seats of a stored order on a background thread, using ids read
 * from the private "Common" preferences. doInBackground works out the order, user and session
 * values and calls ServerDbImpl.unlockSeat. onPostExecute then passes the reply to onUnlockResult
 * on the UI thread; subclasses can override it, and by default it only logs.
 */
package com.rensarix.maizuo.server.unlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;

public class UnlockTask extends AsyncTask<Object, Void, String> {

	private Context context;
	private SharedPreferences preferences;
	
	public UnlockTask(Context context) {
		this.context=context;
		
		preferences = context.getSharedPreferences("Common", Context.MODE_PRIVATE);

	}
	 
	@Override
	protected String doInBackground(Object... params) {
		String result=null;
		try {
			String orderId = PrefsHelper.getString(preferences, "order_orderId",
					(String) null);
			String userId = PrefsHelper.getString(preferences, "userId",
					(String) null);
			String sessionKey = PrefsHelper.getEncryptedString(preferences,
					"sessionKey",null);
			// Unless both a user id and a session key are stored, the device id is sent as the
			// user id with an empty session key.
			if (StringUtil.isEmpty(userId)
					|| StringUtil.isEmpty(sessionKey)) {
				userId = DeviceInfo.getInstance().getDeviceId(
						context);
				sessionKey = "";
			}
			if (StringUtil.isEmpty(orderId)) {
				orderId = PrefsHelper.getString(preferences,
						"temp_orderId",(String) null);
			}

			// order_orderId is blanked and committed before the network call, so a later run no
			// longer finds it there even if this call fails. temp_orderId is left untouched, and
			// the result stays null when no order id is found or an exception is caught.
			if (!StringUtil.isEmpty(orderId)) {
				PrefsHelper prefsHelper = new PrefsHelper(
						context);
				prefsHelper.putString("order_orderId", "");
				prefsHelper.commit();
				result = new ServerDbImpl().unlockSeat(orderId, userId,sessionKey);
			}
			return result;
		
		} catch (Exception e) {
			LogUtil.error("UnLockTask", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		onUnlockResult(result);
	}
	
	/**
	 * 记录解锁结果
	 * @param result
	 */
	protected void onUnlockResult(String result){
		if(result==null){
			LogUtil.info("UnLockTask", "======unlock false");
		}else{
			LogUtil.info("UnLockTask", "======unlock success "+result);
		}
	}
	
}
