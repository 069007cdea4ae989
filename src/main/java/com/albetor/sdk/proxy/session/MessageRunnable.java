package com.albetor.sdk.proxy.session;

import android.widget.Toast;

/** Shows an SDK notice as a toast. */
final class MessageRunnable implements Runnable {

    private final ProxyManager manager;

    private final String message;

    MessageRunnable(ProxyManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.manager.getContext(), this.message, Toast.LENGTH_SHORT).show();
    }
}
