package com.albetor.sdk.core;

/** The proxy could not be set up; the code tells why (e.g. -12 invalid service library, -7 start failed). */
public class ProxyException extends Exception {

    private final int code;

    public ProxyException(String message, int code) {
        super(message + " (" + code + ")");
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
