package com.albetor.sdk.util;

/** String helpers shared by the SDK. */
public final class StringUtil {

    private StringUtil() {
    }

    /** Builds the Android log tag the SDK's classes log under. */
    public static String makeTag(String name) {
        return "MAA-" + name;
    }
}
