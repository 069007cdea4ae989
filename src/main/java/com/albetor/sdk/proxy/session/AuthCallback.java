package com.albetor.sdk.proxy.session;

import com.albetor.sdk.report.auth.AuthRequest;

/** Hands the outcome of an {@link AuthRequest} to the {@link ProxyManager}. */
final class AuthCallback implements AuthRequest.Callback {

    private final ProxyManager manager;

    AuthCallback(ProxyManager manager) {
        this.manager = manager;
    }

    /** Re-applies the proxy settings after the authentication changed the proxy state. */
    static void refresh(ProxyManager manager) {
        manager.checkAndRetry();
    }

    @Override
    public void onSuccess(String configJson) {
        this.manager.onAuthSuccess(configJson);
    }

    @Override
    public void onFailure(AuthRequest request) {
        this.manager.onAuthFailure(request);
    }
}
