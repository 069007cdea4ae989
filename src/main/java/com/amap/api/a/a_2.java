/*
 * Stores thirteen private strings, each written by its own one-argument setter that keeps the
 * value as given, null included; no code here reads them back.
 */
package com.amap.api.a;

public class a_2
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
    private String m;
    
    /**
     * The three public setters write fields k, l and m, so a setter's letter does not match the
     * field it writes.
     */
    public void a(final String value) {
        this.k = value;
    }
    
    public void b(final String value) {
        this.l = value;
    }
    
    public void c(final String value) {
        this.m = value;
    }
    
    /**
     * The other ten setters are package-private, so only code in this package can set fields a
     * through j.
     */
    void d(final String value) {
        this.a = value;
    }
    
    void e(final String value) {
        this.b = value;
    }
    
    void f(final String value) {
        this.c = value;
    }
    
    void g(final String value) {
        this.d = value;
    }
    
    void h(final String value) {
        this.e = value;
    }
    
    void i(final String value) {
        this.f = value;
    }
    
    void j(final String value) {
        this.g = value;
    }
    
    void k(final String value) {
        this.h = value;
    }
    
    void l(final String value) {
        this.i = value;
    }
    
    void m(final String value) {
        this.j = value;
    }
}
