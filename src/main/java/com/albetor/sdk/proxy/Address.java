package com.albetor.sdk.proxy;

/** Host and port of the local proxy. */
public final class Address {

    private final String host;

    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public String toString() {
        return this.host + ":" + this.port;
    }
}
