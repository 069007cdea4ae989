package com.alipay.security.mobile.module.a.a;

/**
 * RPC 网关地址（此处没有可用的网关）
 */
public final class a_2 {
    public static String a() {
        return "";
    }
}
