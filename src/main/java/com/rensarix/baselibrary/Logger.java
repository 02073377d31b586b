/*
 * Wraps android.util.Log and drops all output while enabled is false.
 */
package com.rensarix.baselibrary;

import android.util.Log;

public class Logger {

    /**
     * Static, so one switch affects every caller at once.
     */
    public static boolean enabled = true;

    public static void error(String tag, String msg) {
        if (enabled){
            // Adding an empty string in front logs a null msg as the text null.
            Log.e(tag, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled){
            Log.i(tag, "" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled){
            Log.d(tag, "" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled){
            Log.w(tag, "" + msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

}
