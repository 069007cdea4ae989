package com.albetor.sdk.report;

/** A JSON message POSTed to the vendor cloud by the {@link ReportSender}. */
public abstract class Report {

    /** Reports with the same key replace each other while waiting for the network. */
    public String getKey() {
        return getPath();
    }

    /** Path on the cloud address, e.g. "/maa/auth". */
    public abstract String getPath();

    /** The JSON body. */
    public abstract String getBody();

    /** The cloud answered HTTP 200 with this body. */
    public abstract void onResponse(String body);

    /** The report could not be delivered: HTTP status, or -1 for network errors. */
    public abstract void onFailure(int code, String message);
}
