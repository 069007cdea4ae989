package com.alipay.security.mobile.module.commonutils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串工具
 */
public final class StringUtil {
    /** 是否为空或只含空白 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null 转为空串 */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** GZIP 压缩后 Base64 编码 */
    public static String gzipBase64(String str) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(str.getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException ex) {
            LogUtil.log(ex);
            return null;
        }
    }
}
