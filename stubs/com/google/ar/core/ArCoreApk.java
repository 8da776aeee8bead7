// Stand-in for ARCore: ArCoreApk. ARCore is installed when the PackageManager knows its app.
package com.google.ar.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class ArCoreApk {
    public enum Availability { SUPPORTED_NOT_INSTALLED, SUPPORTED_INSTALLED }

    private static final ArCoreApk instance = new ArCoreApk();

    public static ArCoreApk getInstance() { return instance; }

    /**
     * Only the package counts here; ARCore also reports unsupported devices.
     */
    public Availability checkAvailability(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.ar.core", 0);
            return Availability.SUPPORTED_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return Availability.SUPPORTED_NOT_INSTALLED;
        }
    }
}
