/*
 * Reads display sizes, the app version and a device identifier. The version and the identifier are
 * cached in static fields once they are non-empty, so later calls skip the system lookups.
 */
package com.prinodor.haowan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class SystemUtil {
    private static String versionName;
    private static String TAG = "SystemUtil";
    private static int noValue = -1;

    public static int visibleFrameHeight(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out areas covered by system bars or the soft keyboard, so this
        // height shrinks while the keyboard is open.
        return r.bottom - r.top;
    }

    public static int screenWidth() {
        // Uses the system resources, so no Context is needed. The value is in raw pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                String packageName = getPackageName(context);
                versionName = context.getPackageManager().getPackageInfo(
                        packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // On failure versionName stays empty, so null is returned and the lookup runs
                // again on the next call.
                TemplateLog.error(TAG, e.getMessage());
            }
        }
        return versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

	private static String deviceId;
    /**
     * 函数名称：getDeviceId 函数作用：获取手机设备id 参数说明：Context context
     * 返回值：String 设备id无效时使用本地保存的随机UUID
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
				deviceId = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
			}
			// Identifiers that are empty or begin with these repeated-digit prefixes are treated
			// as unusable and replaced by the value saved at idPath.
			if(TextUtils.isEmpty(deviceId) || deviceId.startsWith("0000000") || deviceId.startsWith("11111111")){
				deviceId = FileUtils.readText(StoragePaths.idPath);
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = UUID.randomUUID().toString();
					// Saving the new UUID lets later launches reuse it instead of generating a
					// different one.
					FileUtils.writeText(StoragePaths.idPath, deviceId);
				}
            }
        }
        return deviceId;
    }

}
