/*
 * Holds nine strings and an ErrorInfo, written only through setters, with no getters in this
 * class. The setter letters do not match the fields: a(String), b and c write h, i and j; d
 * through i write a through f; and a(ErrorInfo) writes g. Only the a, b and c setters that take
 * strings are public.
 */
package com.amap.api.a;

public class d_2
{
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private com.amap.api.a.a.ErrorInfo g;
    private String h;
    private String i;
    private String j;
    
    void a(final com.amap.api.a.a.ErrorInfo value) {
        this.g = value;
    }
    
    public void a(final String value) {
        this.h = value;
    }
    
    public void b(final String value) {
        this.i = value;
    }
    
    public void c(final String value) {
        this.j = value;
    }
    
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
}
