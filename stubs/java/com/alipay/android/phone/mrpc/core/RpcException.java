// Stand-in for Alipay's RPC SDK (mrpc / tscenter; the real SDK and its servers are not available here).
package com.alipay.android.phone.mrpc.core;

public class RpcException extends RuntimeException {
    public RpcException(String message) {
        super(message);
    }
}
