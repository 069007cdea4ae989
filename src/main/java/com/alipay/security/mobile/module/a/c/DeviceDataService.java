package com.alipay.security.mobile.module.a.c;

import com.alipay.security.mobile.module.a.b.c_2;
import com.alipay.security.mobile.module.a.b.d_2;

public abstract interface DeviceDataService {
    public abstract com.alipay.security.mobile.module.a.b.a_2 getAppList(String os, String userId, String token, String apdid);

    public abstract c_2 reportStaticData(d_2 data);

    public abstract boolean logCollect(String log);
}
