package com.albetor.sdk.proxy;

import android.os.Build;

/** SDK-wide facts and the app-side callback types. */
public final class Proxy {

    private Proxy() {
    }

    /** Simplified mode: before Android 5.0 the process-wide proxy selector is not set, only the proxy properties. */
    public static boolean isSimplify() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Lets the proxy read the app's P2P cache. */
    public interface P2PIoCallback {
        /** Reads up to {@code length} bytes of the cached {@code key} from {@code offset}; returns the count read. */
        int onReadCache(String key, long offset, int length, byte[] buffer);
    }
}
