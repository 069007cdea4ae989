/*
 * Declares two overloads of a, accepting a d_2 or a b_2.
 */
package com.amap.api.a;

public interface c_2
{
    void a(final d_2 request);
    
    void a(final b_2 response);
}
