package com.albetor.sdk.proxy;

import android.content.Context;

import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.core.NetworkMonitor;
import com.albetor.sdk.core.NetworkState;
import com.albetor.sdk.core.ProxyException;

import java.io.IOException;
import java.net.Socket;

/** Base of the proxy session: app context, device facts and the network monitor. */
public abstract class AbstractProxy {

    protected final Context context;

    protected NetworkMonitor networkMonitor;

    protected AbstractProxy(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    protected final void attach(Context context) {
        DeviceInfo.init(context);
    }

    /** Checks the environment and sets up the network monitor, which calls {@code onServiceStopped(false)} on changes. */
    protected final void prepare(Context context) throws ProxyException {
        if (context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            throw new ProxyException("No connectivity service", -1);
        }
        this.networkMonitor = new NetworkMonitor(context, new Runnable() {
            @Override
            public void run() {
                onServiceStopped(false);
            }
        });
    }

    protected final void startMonitoring() {
        this.networkMonitor.start();
    }

    protected final void stopMonitoring() {
        this.networkMonitor.stop();
    }

    /** Stops the proxy: the local service, timers, reports and proxy settings. */
    public final void destroy() {
        onServiceStopped(true);
    }

    /** Opens a direct socket, or null when the proxy is not running. */
    public abstract Socket connectSocket(String host, int port, int timeout);

    public abstract void closeSocket(Socket socket) throws IOException;

    /** true: stop the proxy; false: the network changed. */
    protected abstract void onServiceStopped(boolean stopped);

    public abstract void checkAndRetry();

    /** The local proxy address, or null when it is not running. */
    public abstract Address getAddress();

    public abstract NetworkState getNetworkInfo();

    public abstract Context getContext();
}
