package com.albetor.sdk.core;

/** The proxy could not be set up; the code tells why (e.g. -12 invalid service library, -7 start failed). */
public class ProxyException extends Exception {

    public ProxyException(String message, int code) {
        super(message + " (" + code + ")");
    }
}
