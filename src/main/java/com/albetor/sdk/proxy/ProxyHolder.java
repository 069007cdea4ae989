package com.albetor.sdk.proxy;

/** The running proxy, for the parts of the app that need it. */
public final class ProxyHolder {

    /** Held while no proxy runs. */
    public static final AbstractProxy EMPTY = null;

    private static volatile AbstractProxy current = EMPTY;

    private ProxyHolder() {
    }

    public static AbstractProxy get() {
        return current;
    }

    public static void set(AbstractProxy proxy) {
        current = proxy;
    }
}
