/*
 * Checks runtime permissions through ContextCompat and asks for missing ones in one of two ways:
 * straight through ActivityCompat, or behind a PermissionDialog whose buttons start the request or
 * report onDenied. Static methods cover single permissions and the settings dialog; instance
 * methods on the singleton cover location and general requests but keep no state. Results of a
 * system request reach the Activity's onRequestPermissionsResult, not the callback. The callback
 * hears only immediate grants, dialog refusals and, for the settings dialog, the state seen when
 * the Activity returns to the foreground.
 */
package com.sollario.mall.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.widget.dialog.PermissionDialog;

/**
 * 运行时权限：检查、申请，以及引导用户去设置页授权的提示框。
 * The request methods return true while the app waits for the user's answer (the caller then
 * goes on in onRequestPermissionsResult with its request code) and false when everything asked for
 * is granted already.
 */
public class PermissionUtils {

    /**
     * hasLocationPermission counts either of these as enough, while the location requests pass
     * both.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Created eagerly when the class loads; the class has no instance fields, so the shared
     * instance carries no state.
     */
    private static final PermissionUtils instance = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return instance;
    }

    private PermissionUtils() {
    }

    /**
     * 权限申请结果: onResult gets whether everything asked for is granted, onDenied is called when
     * the user turns the explanation dialog down.
     */
    public interface PermissionCallback {
        /**
         * granted is true only when every permission in the request is held.
         */
        void onResult(boolean granted);

        void onDenied();
    }

    /**
     * A null context counts as not granted instead of throwing.
     */
    public static boolean hasPermission(String permission, Context context) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs every entry granted; an empty array skips the loop and yields true.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a dialog telling why the permissions are needed. Its positive button opens the app's
     * system settings page and reports whether they are granted now; its negative button reports
     * onDenied. The shown dialog is returned.
     */
    public static PermissionDialog createPermissionDialog(final Activity activity, String title, String tips,
                                                          final String[] permissions, final PermissionCallback callback) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle(title);
        dialog.setDescText(tips);
        dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The watcher is registered before the settings screen starts, so the pause caused
                // by leaving for settings is recorded.
                if (callback != null) {
                    reportOnReturn(activity, permissions, callback);
                }
                openAppSettings(activity);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A granted permission is reported at once through onResult(true) and gives null. Otherwise
     * a dialog explains the request; its positive button asks the system for the permission.
     */
    public static PermissionDialog requestPermission(final Activity activity, final String permission,
                                                     final PermissionCallback callback) {
        if (hasPermission(permission, activity)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return null;
        }
        // The explanation dialog uses request code 0, so the system answer arrives in
        // onRequestPermissionsResult with code 0 and this callback is not told of a grant.
        return showRequestDialog(activity, new String[]{permission}, 0, callback);
    }

    /**
     * Either fine or coarse location is enough here, unlike hasPermissions, which needs every
     * entry.
     */
    public boolean hasLocationPermission(Context context) {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, context)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context);
    }

    public boolean requestPermission(Activity activity, int requestCode, String permission) {
        return requestPermissions(activity, requestCode, null, new String[]{permission});
    }

    /**
     * Asks the system for the permissions not granted yet, without a dialog of its own.
     */
    public boolean requestPermissions(Activity activity, int requestCode, PermissionCallback callback, String[] permissions) {
        // When all are granted, the callback gets onResult(true) and false is returned, so the
        // caller goes on at once. Otherwise the callback is not called and the answer comes only
        // through onRequestPermissionsResult.
        if (hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return false;
        }
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } catch (Exception e) {
            Logger.error("PermissionUtils", "requestPermissions  : " + e.getMessage());
        }
        return true;
    }

    /**
     * Location permission. With showTip an explanation dialog comes first, else the system is
     * asked straight away.
     */
    public boolean requestLocationPermission(Activity activity, int requestCode, PermissionCallback callback, boolean showTip) {
        // Holding either location permission returns false without calling the callback, unlike
        // requestPermissions, so a caller must check the return value.
        if (hasLocationPermission(activity)) {
            return false;
        }
        if (showTip) {
            // Returns true while the dialog is open. If the user cancels, the callback gets
            // onDenied; if they allow, the system answer goes to onRequestPermissionsResult with
            // requestCode.
            showRequestDialog(activity, LOCATION_PERMISSIONS, requestCode, callback);
            return true;
        }
        // Reached only when neither permission is held, so requestPermissions finds them missing
        // and asks the system for both.
        return requestPermissions(activity, requestCode, callback, LOCATION_PERMISSIONS);
    }

    /**
     * Despite its general name, this checks and requests location only, as does the overload
     * below.
     */
    public boolean checkPermission(Activity activity, int requestCode, PermissionCallback callback, boolean showTip) {
        return requestLocationPermission(activity, requestCode, callback, showTip);
    }

    public boolean requestPermission(Activity activity, int requestCode, PermissionCallback callback, boolean showTip) {
        return requestLocationPermission(activity, requestCode, callback, showTip);
    }

    private static PermissionDialog showRequestDialog(final Activity activity, final String[] permissions,
                                                      final int requestCode, final PermissionCallback callback) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle("权限申请");
        dialog.setDescText("需要您授予相应权限才能使用该功能");
        dialog.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the system request starts here; the grant result goes to
                // onRequestPermissionsResult, not to callback.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static void reportOnReturn(final Activity activity, final String[] permissions,
                                       final PermissionCallback callback) {
        // Listens on the Application because the settings screen is another app's Activity; only
        // events of the given activity are acted on.
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Set when the activity leaves the foreground, so the report waits for a return.
            // Sequence: tap 去设置, the activity pauses and paused becomes true, then the user comes
            // back and onActivityResumed reports.
            private boolean paused;

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && paused) {
                    // Unregistering before the callback runs means the report happens once, even
                    // if the callback starts another round.
                    app.unregisterActivityLifecycleCallbacks(this);
                    callback.onResult(hasPermissions(activity, permissions));
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    paused = true;
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // If the activity is destroyed before it comes back, the watcher is removed
                // without reporting.
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private static void openAppSettings(Activity activity) {
        // A failure to open settings is only logged; the watcher registered earlier then waits
        // until the activity pauses and resumes again or is destroyed.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI with this app's name makes the details screen show this app.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("PermissionUtils", "openAppSettings  : " + e.getMessage());
        }
    }
}
