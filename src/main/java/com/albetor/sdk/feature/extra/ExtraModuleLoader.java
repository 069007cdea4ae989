package com.albetor.sdk.feature.extra;

import android.content.Context;

import com.albetor.sdk.proxy.session.ProxyManager;

import java.util.HashSet;
import java.util.Set;

/** Loads an optional module class named by the config and starts it once per process. */
public final class ExtraModuleLoader {

    /** An extra module: a class with a public no-argument constructor. */
    public interface Module {
        void start(Context context, ProxyManager proxy);
    }

    /** Told whether loading worked. */
    public interface Callback {
        void onLoaded(String name);

        void onError(String name, Throwable error);
    }

    private static final Set<String> LOADED = new HashSet<>();

    private ExtraModuleLoader() {
    }

    public static synchronized void load(ProxyManager proxy, Context context, Callback callback, String className) {
        if (className == null || LOADED.contains(className)) {
            return;
        }
        try {
            Module module = (Module) Class.forName(className).newInstance();
            module.start(context, proxy);
            LOADED.add(className);
            callback.onLoaded(className);
        } catch (Throwable e) {
            callback.onError(className, e);
        }
    }
}
