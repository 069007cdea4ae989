package com.alipay.security.mobile.module.a.c;

import com.alipay.security.mobile.module.a.b.DeviceDataRequestModel;
import com.alipay.security.mobile.module.a.b.DeviceDataResultModel;

public abstract interface DeviceDataService {
    public abstract com.alipay.security.mobile.module.a.b.AppListResultModel getAppList(String os, String userId, String token, String apdid);

    public abstract DeviceDataResultModel reportStaticData(DeviceDataRequestModel data);

    public abstract boolean logCollect(String log);
}
