/*
 * Extends the platform Location with twelve extra strings and an ErrorInfo. Both constructors
 * start with a fresh ErrorInfo, so getErrorInfo returns non-null unless setErrorInfo is given
 * null. Most setter and getter names do not match the field they touch, so check the pairs before
 * use.
 */
package com.amap.api.a;

import android.location.Location;

public class AMapLocation extends Location
{
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;
    private String k;
    private String l;
    private com.amap.api.a.a.ErrorInfo m;
    
    public AMapLocation(final Location location) {
        super(location);
        this.m = new com.amap.api.a.a.ErrorInfo();
    }
    
    public AMapLocation(final String provider) {
        super(provider);
        this.m = new com.amap.api.a.a.ErrorInfo();
    }
    
    public String a() {
        return this.l;
    }
    
    public void setErrorInfo(final com.amap.api.a.a.ErrorInfo value) {
        this.m = value;
    }
    
    public void a(final String value) {
        this.l = value;
    }
    
    /**
     * Reads field k, which c(String) writes; b(String) writes field j, which has no getter.
     */
    public String b() {
        return this.k;
    }
    
    public void b(final String value) {
        this.j = value;
    }
    
    public com.amap.api.a.a.ErrorInfo getErrorInfo() {
        return this.m;
    }
    
    public void c(final String value) {
        this.k = value;
    }
    
    /**
     * Reads field f, written by f(String); d(String) writes field h, which no getter reads.
     */
    public String d() {
        return this.f;
    }
    
    void d(final String value) {
        this.h = value;
    }
    
    /**
     * Reads field a, written by h(String); e(String) writes field i, read by j().
     */
    public String e() {
        return this.a;
    }
    
    public void e(final String value) {
        this.i = value;
    }
    
    /**
     * Reads field b, written by i(String).
     */
    public String f() {
        return this.b;
    }
    
    public void f(final String value) {
        this.f = value;
    }
    
    /**
     * Reads field c, written by j(String); g(String) writes field g, which has no getter.
     */
    public String g() {
        return this.c;
    }
    
    public void g(final String value) {
        this.g = value;
    }
    
    /**
     * Reads field d, written by k(String).
     */
    public String h() {
        return this.d;
    }
    
    public void h(final String value) {
        this.a = value;
    }
    
    /**
     * Reads field e, written by l(String).
     */
    public String i() {
        return this.e;
    }
    
    public void i(final String value) {
        this.b = value;
    }
    
    public String j() {
        return this.i;
    }
    
    public void j(final String value) {
        this.c = value;
    }
    
    public void k(final String value) {
        this.d = value;
    }
    
    public void l(final String value) {
        this.e = value;
    }
}
