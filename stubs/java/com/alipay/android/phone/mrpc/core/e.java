// Stand-in for Alipay's RPC SDK (mrpc / tscenter; the real SDK and its servers are not available here).
package com.alipay.android.phone.mrpc.core;

/**
 * RPC 配置
 */
public class e {
    /** 网关地址 */
    public String a;
}
