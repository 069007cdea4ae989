package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常日志工具
 */
public final class LogUtil {
    private static final String TAG = "AlipaySecurity";

    /** 记录异常 */
    public static void log(Throwable ex) {
        Log.w(TAG, getStackTrace(ex));
    }

    /** 异常堆栈文本 */
    public static String getStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
