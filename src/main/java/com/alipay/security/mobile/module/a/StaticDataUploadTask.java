package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

final class StaticDataUploadTask implements Runnable {
    final DeviceDataRpcClient b;
    final DeviceDataReportRequest a;

    StaticDataUploadTask(DeviceDataRpcClient client, DeviceDataReportRequest request) {
        this.b = client;
        this.a = request;
    }

    @Override
    public final void run() {
        try {
            DeviceDataRpcClient.g = this.b.d.reportStaticData(this.a);
        } catch (Throwable ex) {
            DeviceDataRpcClient.g = new DeviceDataReportResult();
            DeviceDataRpcClient.g.success = false;
            DeviceDataRpcClient.g.resultCode = ("static data rpc upload error, " + com.alipay.security.mobile.module.commonutils.LogUtil.getStackTrace(ex));
            com.alipay.security.mobile.module.commonutils.LogUtil.getStackTrace(ex);
        }
    }
}
