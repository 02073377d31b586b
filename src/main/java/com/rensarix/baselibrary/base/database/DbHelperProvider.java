/*
 * Gives a holder of a Context access to the shared BaseDbHelper singleton.
 */
package com.rensarix.baselibrary.base.database;

import android.content.Context;

public class DbHelperProvider {
	public Context				context;

	public DbHelperProvider(Context context) {
		this.context = context;
	}

	public BaseDbHelper getDbHelper() {
		return BaseDbHelper.getInstance(context);
	}

}
