package com.amap.api.a.a;

/** 定位结果的错误信息，错误码 0 表示成功 */
public class a_2
{
    private int a;
    
    public a_2() {
        this.a = 0;
    }
    
    public a_2(final int errorCode) {
        this.a = errorCode;
    }
    
    public int a() {
        return this.a;
    }
}
