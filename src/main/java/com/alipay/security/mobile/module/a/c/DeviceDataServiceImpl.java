/*
 * Adapts the module's model objects to the RPC layer. getInstance lazily creates one shared
 * service bound to the DeviceDataRpcClient singleton. Each call converts its input, delegates to
 * that client, and copies the reply into a model. A null reply from the client, which is how it
 * reports failure or timeout, becomes a null model. The instance methods use the static client
 * field, so getInstance with a non-null context must run first.
 */
package com.alipay.security.mobile.module.a.c;

import android.content.Context;

import com.alipay.security.mobile.module.a.b.DeviceDataRequestModel;
import com.alipay.security.mobile.module.a.b.DeviceDataResultModel;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import java.util.HashMap;

public final class DeviceDataServiceImpl implements DeviceDataService {
    private static DeviceDataService a = null;
    private static com.alipay.security.mobile.module.a.DeviceDataRpc b = null;

    /**
     * Returns null for a null context without creating anything; the first non-null context fixes
     * the client, and later contexts are ignored.
     */
    public static DeviceDataService getInstance(Context context) {
        DeviceDataService service = null;
        if (context != null) {
            if (a == null) {
                com.alipay.security.mobile.module.a.DeviceDataRpcClient client = null;
                if (context != null) {
                    client = com.alipay.security.mobile.module.a.DeviceDataRpcClient.getInstance(context);
                }
                b = client;
                a = new DeviceDataServiceImpl();
            }
            service = a;
        }
        return service;
    }

    @Override
    public final com.alipay.security.mobile.module.a.b.AppListResultModel getAppList(String os, String userId, String token, String apdid) {
        com.alipay.security.mobile.module.a.b.AppListResultModel appList = null;
        // Null when the client's call failed or threw, and then the method returns null.
        AppListResult appListResult = b.getAppList(os, userId, token, apdid);
        if (appListResult == null) {
            appList = null;
        } else {
            // appListData and appListVer go to the constructor; success and resultCode are copied
            // into fields c and d.
            appList = new com.alipay.security.mobile.module.a.b.AppListResultModel(appListResult.appListData, appListResult.appListVer);
            appList.c = appListResult.success;
            appList.d = appListResult.resultCode;
        }
        return appList;
    }

    @Override
    public final DeviceDataResultModel reportStaticData(DeviceDataRequestModel data) {
        DeviceDataReportRequest request = new DeviceDataReportRequest();
        // Each string goes through nullToEmpty, and below a null map is replaced by a new empty
        // HashMap, so dataMap is never null in the request.
        request.os = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.a);
        request.apdid = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.b);
        request.pubApdid = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.c);
        request.priApdid = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.d);
        request.token = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.e);
        request.umidToken = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.f);
        request.version = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.g);
        request.lastTime = com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(data.h);
        request.dataMap = (data.i == null ? new HashMap<>() : data.i);
        // Blocks while the client waits for its upload thread, for up to about 300 seconds.
        DeviceDataReportResult reportResult = b.reportStaticData(request);
        DeviceDataResultModel result = new DeviceDataResultModel();
        // The model created above is discarded when the client returns null.
        if (reportResult == null) {
            result = null;
        } else {
            result.c = reportResult.success;
            result.d = reportResult.resultCode;
            result.a = reportResult.apdid;
            result.b = reportResult.token;
            result.e = reportResult.currentTime;
            result.f = reportResult.version;
            result.g = reportResult.vkeySwitch;
            result.h = reportResult.bugTrackSwitch;
            result.i = reportResult.appListVer;
        }
        return result;
    }

    @Override
    public final boolean logCollect(String log) {
        // Forwards directly; the result is false for a blank log or a failed upload.
        return b.logCollect(log);
    }
}
