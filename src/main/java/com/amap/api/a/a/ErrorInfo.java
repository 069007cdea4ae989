package com.amap.api.a.a;

/** 定位结果的错误信息，错误码 0 表示成功 */
public class ErrorInfo
{
    private int a;
    
    public ErrorInfo() {
        this.a = 0;
    }
    
    public ErrorInfo(final int errorCode) {
        this.a = errorCode;
    }
    
    public int getErrorCode() {
        return this.a;
    }
}
