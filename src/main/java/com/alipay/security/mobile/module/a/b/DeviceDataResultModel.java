/*
 * Holds a report result: a apdid, b token, e currentTime, f version, g vkeySwitch, h
 * bugTrackSwitch, i appListVer, filled by DeviceDataServiceImpl.
 */
package com.alipay.security.mobile.module.a.b;

/**
 * 设备数据模型
 */
public final class DeviceDataResultModel extends BaseResultModel {
    public String a;
    public String b;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
