package com.alipay.security.mobile.module.a;

import android.content.Context;

public final class d_2 {
    public static com.alipay.security.mobile.module.a.c.a_2 a(Context context) {
        if (context == null) {
            return null;
        }
        return com.alipay.security.mobile.module.a.c.b_2.a(context);
    }
}
