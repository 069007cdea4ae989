package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

final class StaticDataUploadTask implements Runnable {
    final DeviceDataRpcClient client;
    final DeviceDataReportRequest request;

    StaticDataUploadTask(DeviceDataRpcClient client, DeviceDataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            DeviceDataRpcClient.reportResult = this.client.d.reportStaticData(this.request);
        } catch (Throwable ex) {
            DeviceDataRpcClient.reportResult = new DeviceDataReportResult();
            DeviceDataRpcClient.reportResult.success = false;
            DeviceDataRpcClient.reportResult.resultCode = ("static data rpc upload error, " + com.alipay.security.mobile.module.commonutils.LogUtil.getStackTrace(ex));
            com.alipay.security.mobile.module.commonutils.LogUtil.getStackTrace(ex);
        }
    }
}
