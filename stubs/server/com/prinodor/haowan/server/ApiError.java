// Stand-in for the app's API server, used by tests and the launcher: an app-level error answer.
package com.prinodor.haowan.server;

/** Thrown by an endpoint to answer {@code {code, msg}} instead of success. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
