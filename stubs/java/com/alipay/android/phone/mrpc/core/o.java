// Stand-in for Alipay's RPC SDK (mrpc / tscenter; the real SDK and its servers are not available here).
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * RPC 服务工厂：没有可用的支付宝网关，返回的服务每次调用都抛出 RpcException
 */
public class o implements ad {

    public o(Context context) {
    }

    @Override
    public <T> T a(final Class<T> service, final e config) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                throw new RpcException("no RPC server for " + service.getSimpleName() + "." + method.getName()
                        + " at " + (config == null ? null : config.a));
            }
        };
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler));
    }
}
