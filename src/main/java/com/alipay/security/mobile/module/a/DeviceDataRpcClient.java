/*
 * Gives the process one shared RPC client that sends device data to a remote gateway. The
 * constructor builds service proxies from one gateway config, and three calls use them: fetch an
 * app-list command, report static device data, and upload a log. The report call hands its request
 * to a separate thread, then polls the static reportResult field until a value appears or the wait
 * runs out. Exceptions are logged (or, for the log upload RPC, dropped) and become a null or false
 * result instead of reaching the caller.
 */
package com.alipay.security.mobile.module.a;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.ad;
import com.alipay.android.phone.mrpc.core.e;
import com.alipay.android.phone.mrpc.core.o;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.AppListCmdService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备数据 RPC 客户端
 */
public final class DeviceDataRpcClient implements DeviceDataRpc {
    /**
     * Shared by every report call and written from another thread; volatile makes that write
     * visible to the polling loop in reportStaticData.
     */
    static volatile DeviceDataReportResult reportResult;
    private static DeviceDataRpcClient f = null;
    private Context a = null;
    private ad b = null;
    private BugTrackMessageService c = null;
    DeviceDataReportService d = null;
    private AppListCmdService e = null;

    /**
     * Proxies are created in order c, d, e from one gateway config; if a step throws, the
     * exception is logged and the later proxy fields stay null, which logCollect and
     * reportStaticData check before use.
     */
    private DeviceDataRpcClient(Context context) {
        this.a = context;
        try {
            e config = new e();
            config.a = com.alipay.security.mobile.module.a.a.RpcGateway.getUrl();
            this.b = new o(context);
            this.c = this.b.a(BugTrackMessageService.class, config);
            this.d = this.b.a(DeviceDataReportService.class, config);
            this.e = this.b.a(AppListCmdService.class, config);
            return;
        } catch (Exception ex) {
            com.alipay.security.mobile.module.commonutils.LogUtil.log(ex);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one client; the context passed on later
     * calls is ignored.
     */
    public static synchronized DeviceDataRpcClient getInstance(Context context) {
        if (f == null) {
            f = new DeviceDataRpcClient(context);
        }
        return f;
    }

    @Override
    public final AppListResult getAppList(String os, String userId, String token, String apdid) {
        AppListResult appListResult = null;
        try {
            AppListCmdRequest request = new AppListCmdRequest();
            request.os = os;
            request.apdid = apdid;
            request.userId = userId;
            request.token = token;
            // Any exception thrown here is logged and the method returns null.
            AppListCmdResult cmdResult = this.e.getAppListCmd(request);
            appListResult = cmdResult;
        } catch (Exception ex) {
            com.alipay.security.mobile.module.commonutils.LogUtil.log(ex);
        }
        return appListResult;
    }

    @Override
    public final synchronized DeviceDataReportResult reportStaticData(DeviceDataReportRequest request) {
        if (this.d != null) {
            try {
                // Cleared before the thread starts so a value left from an earlier report is not
                // taken as this one's result.
                reportResult = null;
                new Thread(new StaticDataUploadTask(this, request)).start();
                // 轮询等待上报线程写入结果，最多约 300 秒
                int remaining = 300000;
                while ((reportResult == null) && (remaining >= 0)) {
                    Thread.sleep(50L);
                    remaining -= 50;
                }
            } catch (Exception ex) {
                com.alipay.security.mobile.module.commonutils.LogUtil.log(ex);
            }
        }
        return reportResult;
    }

    @Override
    public final boolean logCollect(String log) {
        boolean success = false;
        if (!com.alipay.security.mobile.module.commonutils.StringUtil.isBlank(log)) {
            String response = null;
            if (this.c != null) {
                try {
                    // RPC exceptions are dropped silently, leaving response null so the method
                    // returns false.
                    response = this.c.logCollect(com.alipay.security.mobile.module.commonutils.StringUtil.gzipBase64(log));
                } catch (Exception ex) {
                }
                if (!com.alipay.security.mobile.module.commonutils.StringUtil.isBlank(response)) {
                    try {
                        // A reply that is not JSON or has no "success" key throws JSONException,
                        // which is logged, and false is returned.
                        success = (Boolean) new JSONObject(response).get("success");
                    } catch (JSONException ex) {
                        com.alipay.security.mobile.module.commonutils.LogUtil.log(ex);
                    }
                }
            }
        }
        return success;
    }
}
