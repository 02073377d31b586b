/*
 * Shows msg as a short toast. makeText returns a Toast, so the instanceof test holds for any
 * non-null toast and display goes through VdsAgent.showToast.
 */
package com.rensarix.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {
	public static void showToast(Context context, String msg){
	    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	    if (!(toast instanceof Toast)){
	        toast.show();
	    }else {
	        VdsAgent.showToast(toast);
        }
	}
}
