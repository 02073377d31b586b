/*
 * A DataReport subclass whose three report methods ignore their arguments and do nothing. Its init
 * opens the report database, then stores and initialises the given ReportImpl and keeps the
 * context.
 */
package com.rensarix.datareport;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.controller.DataReport;
import com.rensarix.datareport.controller.ReportImpl;
import com.rensarix.datareport.database.ReportDatabase;

/**
 * 数据统计的实现类
 */

public class BaseDataReport extends DataReport
{
	
	public void reportEvent(Context context, int eventId,
	        String... extraPairs)
	{
	}
	
	public void reportDuration(Context context, int eventId,
	        String... extraPairs)
	{
	}
	
	public void reportFailure(Context context, int eventId,
	        String... extraPairs)
	{
	}
	
	public void init(Context context, ReportImpl reportImpl)
	{
		Logger.info("BaseDataReport", "init =========");
		// The database is opened first, even when reportImpl is null.
		ReportDatabase.getInstance(context).openDatabase();
		// A null reportImpl leaves the inherited reportImpl field as it was, and nothing is
		// initialised.
		if (reportImpl != null)
		{
			this.reportImpl = reportImpl;
			reportImpl.init(context);
		}
		// The context is stored only after the ReportImpl's own init has run.
		this.context = context;
	}
}
