package com.albetor.sdk.core;

/** Collects the SDK's own errors and hands them to the current handler. */
public final class ErrorTracker {

    /** Where tracked errors go. */
    public interface Handler {
        void handle(Throwable error);

        /** Sends what has been kept so far. */
        void flush();
    }

    private static final ErrorTracker INSTANCE = new ErrorTracker();

    private static volatile Handler handler = new EmptyErrorHandler();

    private ErrorTracker() {
    }

    public static ErrorTracker get() {
        return INSTANCE;
    }

    public static void setHandler(Handler newHandler) {
        handler = newHandler;
    }

    public void report(Throwable error) {
        handler.handle(error);
    }

    public void flush() {
        handler.flush();
    }
}
