package com.alipay.security.mobile.module.a;

import android.content.Context;

public final class DeviceDataServiceFactory {
    public static com.alipay.security.mobile.module.a.c.DeviceDataService getService(Context context) {
        if (context == null) {
            return null;
        }
        return com.alipay.security.mobile.module.a.c.DeviceDataServiceImpl.getInstance(context);
    }
}
