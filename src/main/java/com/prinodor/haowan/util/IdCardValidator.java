package com.prinodor.haowan.util;

import java.util.Calendar;

/**
 * 中国居民身份证号码校验（15 位或 18 位）
 */
public final class IdCardValidator {

    /** 第 1..17 位的加权因子（ISO 7064 MOD 11-2） */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模 11 的结果对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";
    /** 省级行政区代码（号码前两位） */
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    private IdCardValidator() {
    }

    /**
     * 校验身份证号码
     *
     * @return 有效时返回 ""，否则返回错误提示
     */
    public static String validate(String idNumber) {
        String id = idNumber == null ? "" : idNumber.trim();
        if (id.length() == 0) {
            return "请输入身份证号码";
        }
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码应为15位或18位";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!isDigits(body)) {
            return "身份证号码除18位号码的最后一位外都应为数字";
        }
        if (!isProvince(Integer.parseInt(id.substring(0, 2)))) {
            return "身份证号码地区编码错误";
        }
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isBirthDate(Integer.parseInt(birth.substring(0, 4)), Integer.parseInt(birth.substring(4, 6)),
                Integer.parseInt(birth.substring(6, 8)))) {
            return "身份证号码出生日期无效";
        }
        if (id.length() == 18 && Character.toUpperCase(id.charAt(17)) != checkCode(body)) {
            return "身份证号码校验位错误";
        }
        return "";
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isProvince(int code) {
        for (int p : PROVINCES) {
            if (p == code) {
                return true;
            }
        }
        return false;
    }

    /** 真实存在的日期，且在 1900 年之后、今天之前 */
    private static boolean isBirthDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        return !date.after(Calendar.getInstance());
    }

    private static char checkCode(String body) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }
}
