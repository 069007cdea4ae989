package com.prinodor.haowan;

import android.app.Application;

import com.albetor.sdk.config.model.SdkConfig;
import com.albetor.sdk.core.ProxyException;
import com.albetor.sdk.proxy.session.ProxyManager;
import com.albetor.sdk.proxy.session.ProxyOptions;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.component.share.ShareManager;
import com.prinodor.haowan.util.LocationHelper;
import com.prinodor.haowan.util.PushHelper;
import com.prinodor.haowan.util.TemplateLog;

public class BaseApp extends Application {

    private static BaseApp instance;

    /** 服务器地址，开发设置中可修改，退出首页后生效 */
    public String hostUrl;
    public String baseUrl;
    public String serverUrl;
    public String webBaseUrl;
    public String defaultShareUrl;

    public double latitude;
    public double longitude;

    public boolean apkDownloaded;
    public boolean apkDownloading;
    public String latestVersion;

    public ShareManager shareManager;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        hostUrl = getString(R.string.host_url);
        applyHost();
        try {
            ProxyManager.create(this, new ProxyOptions());
        } catch (ProxyException e) {
            TemplateLog.error("BaseApp", "加速SDK未启动：" + e);
        }
        PushHelper.registerPush(this);
        LocationHelper.getInstance().startLocating(2000);
    }

    void applyHost() {
        baseUrl = serverUrl = webBaseUrl = defaultShareUrl = hostUrl;
        SdkConfig.setDefaultCloudUrl(hostUrl);
    }

    public void onActivityCreated() {
    }

    /** 退出首页：关闭所有页面，开发设置中修改的服务器地址从此生效 */
    public void exitApp() {
        EventBus.getInstance().finishActivities(new String[0]);
        applyHost();
    }
}
