package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * 设备数据 RPC 接口
 */
public abstract interface DeviceDataRpc {
    public abstract AppListResult getAppList(String os, String userId, String token, String apdid);

    public abstract DeviceDataReportResult reportStaticData(DeviceDataReportRequest request);

    public abstract boolean logCollect(String log);
}
