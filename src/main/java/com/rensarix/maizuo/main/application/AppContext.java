/*
 * Static holders for the Context and Application set during startup.
 */
package com.rensarix.maizuo.main.application;

import android.app.Application;
import android.content.Context;

public class AppContext {
    public static Context context = null;
    public static Application application = null;
}
