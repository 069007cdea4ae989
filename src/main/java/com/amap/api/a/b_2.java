/*
 * Stores a list of a_2 values, a string and an ErrorInfo through package-private setters; the
 * class has no readers of its own.
 */
package com.amap.api.a;

import java.util.List;

public class b_2
{
    private List<a_2> b;
    private String a;
    private com.amap.api.a.a.ErrorInfo c;
    
    void a(final com.amap.api.a.a.ErrorInfo value) {
        this.c = value;
    }
    
    void a(final String value) {
        this.a = value;
    }
    
    void a(final List<a_2> value) {
        this.b = value;
    }
}
