/*
 * Handles an uncaught exception by deleting the app database when a context was given through
 * setContext, printing the stack trace and then killing the current process.
 */
package com.rensarix.maizuo.main.app;

import android.content.Context;

import com.rensarix.maizuo.server.cache.DbHelper;

/**
 * 崩溃处理
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context context;

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    private CrashHandler() {
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.out.println("===uncaughtException==");
        // Skipped when setContext was never called, so the database survives in that case.
        if (context != null) new DbHelper(context).deleteDatabase(context);
        e.printStackTrace();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
