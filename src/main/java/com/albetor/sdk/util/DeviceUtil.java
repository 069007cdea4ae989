package com.albetor.sdk.util;

import android.os.Environment;
import android.os.Looper;

/** Device and thread checks. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** The external storage root, or null when no external storage is mounted. */
    public static String getExternalStoragePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
