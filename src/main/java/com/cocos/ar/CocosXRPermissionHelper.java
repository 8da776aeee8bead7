/*
 * Gates AR start-up on the camera permission. When the camera is already granted, a script event
 * goes straight to the registered AR-ready check; otherwise it asks the system under request code
 * 1. The activity then passes the answer to onRequestPermissionsResult, which runs the same check
 * or tells the script xr-permission:denied. The callback is static shared state, so
 * setARReadyRequestCallback must run before either path.
 */
package com.cocos.ar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridgeWrapper;

/** Answers the script's "xr-permission" event: the camera permission first, then AR-ready. */
public class CocosXRPermissionHelper {
    public interface ARReadyRequestCallback {
        void onRequestCheckARReady();
    }

    private static ARReadyRequestCallback arReadyRequestCallback = null;

    public static void setARReadyRequestCallback(ARReadyRequestCallback callback) { arReadyRequestCallback = callback; }

    public static void onScriptEvent(String arg) {
        Activity activity = GlobalObject.getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            arReadyRequestCallback.onRequestCheckARReady();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /** The activity hands the user's answer to request 1 here. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) return;
        // An empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            arReadyRequestCallback.onRequestCheckARReady();
        } else {
            JsbBridgeWrapper.getInstance().dispatchEventToScript("xr-permission", "denied");
        }
    }

    public static void notifyARReady() { JsbBridgeWrapper.getInstance().dispatchEventToScript("xr-ar-ready", "true"); }
}
