package com.albetor.sdk.core;

/** A call to the local proxy service failed. */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
