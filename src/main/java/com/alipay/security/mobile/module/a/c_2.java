package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

final class c_2 implements Runnable {
    final b_2 b;
    final DeviceDataReportRequest a;

    c_2(b_2 client, DeviceDataReportRequest request) {
        this.b = client;
        this.a = request;
    }

    @Override
    public final void run() {
        try {
            b_2.g = this.b.d.reportStaticData(this.a);
        } catch (Throwable ex) {
            b_2.g = new DeviceDataReportResult();
            b_2.g.success = false;
            b_2.g.resultCode = ("static data rpc upload error, " + com.alipay.security.mobile.module.commonutils.d_2.b(ex));
            com.alipay.security.mobile.module.commonutils.d_2.b(ex);
        }
    }
}
