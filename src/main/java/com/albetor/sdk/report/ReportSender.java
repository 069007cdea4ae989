package com.albetor.sdk.report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** POSTs reports as JSON to the cloud address, one at a time on a background thread. */
public final class ReportSender {

    private static final ReportSender INSTANCE = new ReportSender();

    private ExecutorService executor;

    private volatile int timeout = 30000;

    private volatile java.net.Proxy proxy = java.net.Proxy.NO_PROXY;

    private ReportSender() {
    }

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Sends the reports through the local proxy at host:port. */
    public void setProxy(String host, int port) {
        this.proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    public synchronized void send(final Report report) {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "maa-report");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                post(report);
            }
        });
    }

    /** Lets queued reports finish (sent directly) and stops the sender thread. */
    public synchronized void shutdown() {
        this.proxy = java.net.Proxy.NO_PROXY;
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    private void post(Report report) {
        ReportSettings settings = ReportSettings.current();
        if (settings == null) {
            report.onFailure(-1, "No cloud address");
            return;
        }
        int code;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(settings.getUrl() + report.getPath())
                    .openConnection(this.proxy);
            try {
                connection.setConnectTimeout(this.timeout);
                connection.setReadTimeout(this.timeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(report.getBody().getBytes("UTF-8"));
                out.close();
                code = connection.getResponseCode();
                body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            report.onFailure(-1, e.toString());
            return;
        }
        if (code == HttpURLConnection.HTTP_OK) {
            report.onResponse(body);
        } else {
            report.onFailure(code, "HTTP " + code);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
