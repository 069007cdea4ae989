/*
 * Parses a float from text, returning the given default and printing the trace when parsing fails.
 */
package com.prinodor.haowan.util;

public class FloatParser {

    public static float parseFloatOr(String str, float defaultValue) {

        float value = defaultValue;

        try {
            value = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }
}
