package com.albetor.sdk.proxy;

import com.albetor.android.matoid.service.mtunnel.MTunnel;
import com.albetor.android.matoid.service.mtunnel.TunnelCallback;
import com.albetor.sdk.core.ServiceException;
import com.albetor.sdk.core.callback.ServiceListener;

/** Drives the local proxy service (MTunnel). */
public final class ServiceController {

    private final ServiceListener listener;

    private final TunnelCallback callback;

    private volatile MTunnel tunnel;

    private int port;

    public ServiceController(ServiceListener listener, TunnelCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    /** Starts the service: 0 when it runs, 1 when the service library is missing, 2 when it did not start. */
    public int start() {
        try {
            this.tunnel = new MTunnel(this.callback, new Runnable() {
                @Override
                public void run() {
                    ServiceController.this.listener.onServiceExit();
                }
            });
        } catch (LinkageError e) {
            return 1;
        }
        this.port = this.tunnel.start();
        if (this.port <= 0) {
            this.tunnel = null;
            return 2;
        }
        return 0;
    }

    public int getPort() {
        return this.port;
    }

    public void stop() {
        MTunnel running = this.tunnel;
        this.tunnel = null;
        if (running != null) {
            running.stop();
        }
    }

    /** Sets a service option, e.g. "timeout" (ms) for connecting upstream. */
    public void configure(String key, long value) {
        MTunnel running = this.tunnel;
        if (running != null) {
            running.configure(key, value);
        }
    }

    /** 0: write the debug log to {@code arg}; 4: stop and delete the debug log. */
    public void sendCommand(int command, String arg) throws ServiceException {
        if (running().command(command, arg) != 0) {
            throw new ServiceException("Unknown command " + command);
        }
    }

    /** The X-MAA-Auth token for a URL. */
    public String query(String url) throws ServiceException {
        return running().getAuthString(url);
    }

    /** Pushes the current node and access-log path to the service. */
    public void reloadConfig() throws ServiceException {
        running().reload(this.listener.getServer(), this.listener.getAccessLogPath());
    }

    public void setProxyEnabled(boolean enabled) throws ServiceException {
        running().setEnabled(enabled);
    }

    public void onNetworkChanged() throws ServiceException {
        running().onNetworkChanged();
    }

    /** Checks the URLs directly; the results come back as reports. */
    public void detectHijack(String[] urls) throws ServiceException {
        running().detectHijack(urls);
    }

    private MTunnel running() throws ServiceException {
        MTunnel running = this.tunnel;
        if (running == null) {
            throw new ServiceException("Service not running");
        }
        return running;
    }
}
