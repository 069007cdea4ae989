package com.albetor.sdk.core;

/** Drops errors; used while the SDK is not running. */
public final class EmptyErrorHandler implements ErrorTracker.Handler {

    @Override
    public void handle(Throwable error) {
    }

    @Override
    public void flush() {
    }
}
