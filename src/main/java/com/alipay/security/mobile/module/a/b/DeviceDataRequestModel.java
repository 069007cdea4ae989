/*
 * Carries the inputs of a static device-data report. DeviceDataServiceImpl reads the public fields
 * directly, mapping a to h onto the request's os, apdid, pubApdid, priApdid, token, umidToken,
 * version and lastTime, and i onto its dataMap. The private accessors pass strings through
 * nullToEmpty and return an empty map for a null map.
 */
package com.alipay.security.mobile.module.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备数据请求模型
 */
public final class DeviceDataRequestModel {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    /**
     * Extra key/value data sent as the request's dataMap; a null value is sent as a new empty map.
     */
    public Map<String, String> i;

    private String a() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.a);
    }

    private void a(String value) {
        this.a = value;
    }

    private void a(Map<String, String> map) {
        this.i = map;
    }

    private String b() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.b);
    }

    /**
     * Writes field c, not b: each setter from b(String) to g(String) writes the field one letter
     * later, so field b has no setter here.
     */
    private void b(String value) {
        this.c = value;
    }

    private String c() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.c);
    }

    private void c(String value) {
        this.d = value;
    }

    private String d() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.d);
    }

    private void d(String value) {
        this.e = value;
    }

    private String e() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.e);
    }

    private void e(String value) {
        this.f = value;
    }

    private String f() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.f);
    }

    private void f(String value) {
        this.g = value;
    }

    private String g() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.g);
    }

    private void g(String value) {
        this.h = value;
    }

    private String h() {
        return com.alipay.security.mobile.module.commonutils.StringUtil.nullToEmpty(this.h);
    }

    /**
     * The empty map returned for a null field is not stored, so entries added to it are lost.
     */
    private Map<String, String> i() {
        return this.i == null ? new HashMap<>() : this.i;
    }
}
