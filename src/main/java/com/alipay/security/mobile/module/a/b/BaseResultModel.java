package com.alipay.security.mobile.module.a.b;

/**
 * RPC 结果基类
 */
public class BaseResultModel {
    public boolean c;
    public String d;
}
