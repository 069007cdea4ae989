package com.albetor.sdk.proxy.session;

import com.albetor.sdk.core.ErrorTracker;
import com.albetor.sdk.feature.extra.ExtraModuleLoader;

/** Tells the user about a loaded extra module and tracks load errors. */
final class ExtraModuleCallback implements ExtraModuleLoader.Callback {

    private final ProxyManager manager;

    ExtraModuleCallback(ProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded(String name) {
        this.manager.reportAuthMessage("Extra module loaded: " + name);
    }

    @Override
    public void onError(String name, Throwable error) {
        ErrorTracker.get().report(error);
    }
}
