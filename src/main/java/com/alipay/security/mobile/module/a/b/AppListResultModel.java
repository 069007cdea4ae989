package com.alipay.security.mobile.module.a.b;

/**
 * 应用列表结果模型
 */
public final class AppListResultModel extends BaseResultModel {
    public String a;
    public String b;

    public AppListResultModel(String appListData, String appListVer) {
        this.a = appListData;
        this.b = appListVer;
    }
}
