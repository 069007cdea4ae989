package com.albetor.sdk.core.callback;

import com.albetor.sdk.proxy.session.ProxyManager;

/** Uploads new P2SP-log lines as a report. */
public final class P2spLogCallback extends AccessLogCallback {

    public P2spLogCallback(ProxyManager manager) {
        super(manager, "p2sp_log");
    }
}
