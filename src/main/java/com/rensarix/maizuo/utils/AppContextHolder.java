/*
 * Process-wide static slots for a Context and the Application, both null until some caller assigns
 * them.
 */
package com.rensarix.maizuo.utils;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    public static Context context = null;
    public static Application application = null;
}
