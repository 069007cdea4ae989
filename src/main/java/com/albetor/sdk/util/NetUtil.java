package com.albetor.sdk.util;

import com.albetor.sdk.core.PortTracker;
import com.albetor.sdk.proxy.Address;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** Points the app's HTTP traffic at the local proxy and opens direct sockets. */
public final class NetUtil {

    private static ProxySelector previousSelector;

    private static boolean selectorInstalled;

    private NetUtil() {
    }

    /** Sets the JVM proxy properties to the given address, or clears them when it is null. */
    public static void applyProxy(Address address) {
        String[] schemes = {"http", "https"};
        for (String scheme : schemes) {
            if (address == null) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", address.getHost());
                System.setProperty(scheme + ".proxyPort", String.valueOf(address.getPort()));
            }
        }
    }

    /** Installs a process-wide ProxySelector that sends http/https to the proxy. */
    public static synchronized void setSystemProxy(String host, int port) {
        if (!selectorInstalled) {
            previousSelector = ProxySelector.getDefault();
            selectorInstalled = true;
        }
        final java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
        final ProxySelector previous = previousSelector;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                String scheme = uri.getScheme();
                String target = uri.getHost();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && target != null) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(java.net.Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Puts back the ProxySelector that was there before {@link #setSystemProxy}. */
    public static synchronized void clearSystemProxy() {
        if (selectorInstalled) {
            ProxySelector.setDefault(previousSelector);
            previousSelector = null;
            selectorInstalled = false;
        }
    }

    /** Opens a direct (unproxied) socket and tracks its local port. */
    public static Socket connect(String host, int port, int timeout) throws IOException {
        Socket socket = new Socket(java.net.Proxy.NO_PROXY);
        socket.connect(new InetSocketAddress(host, port), timeout);
        PortTracker.acquire(socket.getLocalPort());
        return socket;
    }
}
