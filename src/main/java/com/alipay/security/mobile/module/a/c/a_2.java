package com.alipay.security.mobile.module.a.c;

import com.alipay.security.mobile.module.a.b.c_2;
import com.alipay.security.mobile.module.a.b.d_2;

public abstract interface a_2 {
    public abstract com.alipay.security.mobile.module.a.b.a_2 a(String os, String userId, String token, String apdid);

    public abstract c_2 a(d_2 data);

    public abstract boolean a(String log);
}
