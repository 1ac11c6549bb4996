/*
 * Runs one runtime-permission check and reports the outcome through a PermissionManagerCallback.
 * getInstance with names keeps one shared instance, while the permission name, invoker name and
 * busy flag are static and so shared across instances. checkPermission approves at once below API
 * 23 or when the permission is already granted; otherwise it requests it, and the hosting activity
 * must forward its onRequestPermissionsResult to this object for the callback to fire. Both
 * reporting paths clear isBusy before calling out.
 */
package com.garvotra.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvotra.util.StringUtil;

public class PermissionManager {
    private static PermissionManager instance = null;
    /**
     * Request code passed to requestPermissions; results arriving with any other code are ignored.
     */
    private final static int REQUEST_PERMISSION = 1001;
    private Activity activity;
    private PermissionManagerCallback callback;
    private static String currentPermissionName = null;
    private static String currentInvokerName = null;
    /**
     * Set by checkPermission and cleared only in sendCallbackApproved or sendCallbackDenied, so it
     * stays true while a request is pending.
     */
    private static boolean isBusy = false;

    /**
     * Reuses the shared instance, with the new activity and callback, only when both names match
     * the stored ones; otherwise it builds a new one. Neither name may be null.
     */
    public static PermissionManager getInstance(Activity activity, final String permissionName, final String invokerName, final PermissionManagerCallback callback){
        if(instance == null || StringUtil.isEmpty(currentPermissionName) || StringUtil.isEmpty(currentInvokerName) || !permissionName.equals(currentPermissionName) || !invokerName.equals(currentInvokerName)) {
            instance = new PermissionManager(activity, permissionName, invokerName, callback);
        } else {
            instance.activity = activity;
            instance.callback = callback;
        }
        return instance;
    }

    /**
     * Returns the last built instance, for example from the activity's result handler, and throws
     * if none has been built yet.
     */
    public static PermissionManager getInstance() {
        if(instance == null) {
            throw new NullPointerException();
        }
        return instance;
    }

    private PermissionManager(Activity activity, final String permissionName, final String invokerName, final PermissionManagerCallback callback){
        this.activity = activity;
        // The names go into static fields, so each new instance replaces the names that
        // getInstance compares against.
        PermissionManager.currentPermissionName = permissionName;
        PermissionManager.currentInvokerName = invokerName;
        this.callback = callback;
    }

    public void checkPermission() {
        isBusy = true;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendCallbackApproved();
        } else {
            checkPermissionForM();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForM() {
        // Checks the permission name stored by the most recent construction.
        int checkPermission = activity.checkSelfPermission(currentPermissionName);
        if(checkPermission == PackageManager.PERMISSION_GRANTED) {
            sendCallbackApproved();
        } else {
            activity.requestPermissions(new String[] {currentPermissionName}, REQUEST_PERMISSION);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only the first result is read because exactly one permission is requested.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCallbackApproved();
                } else {
                    // Passes shouldShowRequestPermissionRationale as canCallAgain. An interrupted
                    // request delivers empty arrays and can be asked again.
                    sendCallbackDenied(grantResults.length == 0 || activity.shouldShowRequestPermissionRationale(permissions[0]));
                }
                break;
            default:
                break;
        }
    }

    private void sendCallbackApproved() {
        isBusy = false;
        // A null callback still has the busy flag cleared above.
        if(callback == null) {
            return;
        }
        callback.onApproved();
    }

    private void sendCallbackDenied(boolean canCallAgain) {
        isBusy = false;
        if(callback == null) {
            return;
        }
        callback.onDenied(canCallAgain);
    }
}
