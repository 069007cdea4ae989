package com.alipay.security.mobile.module.a.b;

/**
 * 应用列表结果模型
 */
public final class a_2 extends b_2 {
    public String a;
    public String b;

    public a_2(String appListData, String appListVer) {
        this.a = appListData;
        this.b = appListVer;
    }
}
