package com.alipay.security.mobile.module.a.a;

/**
 * RPC 网关地址（此处没有可用的网关）
 */
public final class RpcGateway {
    public static String getUrl() {
        return "";
    }
}
