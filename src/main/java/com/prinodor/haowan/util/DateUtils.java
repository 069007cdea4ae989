/*
 * Holds shared date patterns and wraps SimpleDateFormat formatting and parsing. Parse failures
 * return null instead of throwing. Callers pass either one of the shared formats or a pattern
 * string, and the pattern variant builds a fresh formatter on every call.
 */
package com.prinodor.haowan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final static SimpleDateFormat compactDayFormat = new SimpleDateFormat("yyyyMMdd");

    public final static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    public static String formatDate(SimpleDateFormat format, Date date) {
        return format.format(date);
    }

    /**
     * Returns null when the text does not fit the yyyyMMdd pattern. The ParseException is
     * swallowed without printing, unlike the two parse methods below.
     */
    public static Date parseCompactDate(String dateStr) {
        Date d = null;
        try {
            d = compactDayFormat.parse(dateStr);
        } catch (ParseException e) {}

        return d;
    }

    /**
     * A bad pattern (IllegalArgumentException) and unparsable text are both caught by the broad
     * catch. Either way the method prints the stack trace and returns null.
     */
    public static Date parseDateWithPattern(String pattern, String dateStr) {
        Date d = null;
        try {
            d = new SimpleDateFormat(pattern).parse(dateStr);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return d;
    }

    public static Date parseDateWithFormat(SimpleDateFormat format, String dateStr) {
        Date d = null;
        try {
            d = format.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

}
