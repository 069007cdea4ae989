package com.albetor.sdk.core;

import java.util.HashSet;
import java.util.Set;

/** Local ports of the direct sockets the SDK has opened. */
public final class PortTracker {

    private static final Set<Integer> PORTS = new HashSet<>();

    private PortTracker() {
    }

    public static synchronized void acquire(int port) {
        PORTS.add(port);
    }

    public static synchronized void release(int port) {
        PORTS.remove(port);
    }
}
