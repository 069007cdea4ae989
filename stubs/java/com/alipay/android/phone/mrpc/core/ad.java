// Stand-in for Alipay's RPC SDK (mrpc / tscenter; the real SDK and its servers are not available here).
package com.alipay.android.phone.mrpc.core;

/**
 * RPC 服务工厂
 */
public interface ad {
    <T> T a(Class<T> service, e config);
}
