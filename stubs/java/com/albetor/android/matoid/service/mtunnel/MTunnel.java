// Stands in for the native MAA proxy daemon (libcom.maa.wspxld.so), which can't be had: a plain-Java local HTTP proxy.
package com.albetor.android.matoid.service.mtunnel;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local HTTP proxy on a free 127.0.0.1 port. Absolute-URI requests (GET, POST, ...) go to the origin, CONNECT
 * opens a tunnel; when a node is set and forwarding is enabled, everything goes through the node instead, with an
 * X-MAA-Auth header. DNS results, URL counts and hijack checks are reported through the {@link TunnelCallback}.
 */
public final class MTunnel {

    private static final String LATIN1 = "ISO-8859-1";

    private final TunnelCallback callback;

    private final Runnable onExit;

    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "maa-proxy");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Map<String, Long> options = new ConcurrentHashMap<>();

    private final AtomicInteger urlCount = new AtomicInteger();

    private final String secret = Long.toHexString(new SecureRandom().nextLong());

    private ServerSocket server;

    private volatile boolean stopped;

    private volatile boolean enabled = true;

    private volatile String node;

    private volatile String accessLog;

    private volatile String debugLog;

    private volatile int networkType;

    /** @param onExit run when the proxy stops by itself (not after {@link #stop}) */
    public MTunnel(TunnelCallback callback, Runnable onExit) {
        this.callback = callback;
        this.onExit = onExit;
    }

    /** Starts listening; returns the port, or -1 when no port could be bound. */
    public int start() {
        try {
            this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return -1;
        }
        this.networkType = this.callback.getNetworkType();
        this.workers.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        return this.server.getLocalPort();
    }

    public void stop() {
        this.stopped = true;
        closeQuietly(this.server);
        this.workers.shutdownNow();
    }

    public String getAuthString(String url) {
        return this.secret + "." + Integer.toHexString((this.secret + url).hashCode());
    }

    /** @param node "host" or "host:port" (port 80 by default) to forward through, null to go direct */
    public void reload(String node, String accessLogPath) {
        this.node = node;
        this.accessLog = accessLogPath;
    }

    /** When disabled, requests go direct even if a node is set. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onNetworkChanged() {
        this.networkType = this.callback.getNetworkType();
    }

    /** Known option: "timeout", ms for connecting and reading upstream (default 10000). */
    public void configure(String key, long value) {
        this.options.put(key, value);
    }

    /** 0: write the debug log to {@code arg}; 4: stop and delete the debug log. Returns -1 for other commands. */
    public int command(int command, String arg) {
        if (command == 0) {
            this.debugLog = arg;
            return 0;
        }
        if (command == 4) {
            String old = this.debugLog;
            this.debugLog = null;
            if (old != null) {
                new File(old).delete();
            }
            return 0;
        }
        return -1;
    }

    /** Fetches each URL directly, without following redirects, and reports the status and Location. */
    public void detectHijack(final String[] urls) {
        this.workers.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    Map<String, Object> report = new HashMap<>();
                    report.put("type", "hijack");
                    report.put("url", url);
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
                        connection.setInstanceFollowRedirects(false);
                        connection.setConnectTimeout(timeout());
                        connection.setReadTimeout(timeout());
                        report.put("code", connection.getResponseCode());
                        report.put("location", connection.getHeaderField("Location"));
                        connection.disconnect();
                    } catch (IOException e) {
                        report.put("error", e.toString());
                    }
                    MTunnel.this.callback.onReport(new JSONObject(report).toString());
                }
            }
        });
    }

    private void acceptLoop() {
        try {
            while (true) {
                final Socket client = this.server.accept();
                this.workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            }
        } catch (Exception e) {
            if (!this.stopped) {
                this.callback.onNativeCrash("proxy stopped: " + e);
                this.onExit.run();
            }
        }
    }

    private void serve(final Socket client) {
        Socket remote = null;
        boolean piping = false;
        try {
            InputStream fromClient = new BufferedInputStream(client.getInputStream());
            String head = readHead(fromClient);
            if (head == null) {
                return;
            }
            String firstLine = head.substring(0, head.indexOf("\r\n"));
            String[] request = firstLine.split(" ");
            if (request.length != 3) {
                reply(client, "400 Bad Request");
                return;
            }
            String method = request[0];
            String target = request[1];
            this.callback.onUrlCountChanged(this.urlCount.incrementAndGet());
            log(this.accessLog, method + " " + target + " net=" + this.networkType);
            String via = this.enabled ? this.node : null;
            boolean rewriteAnswer = false;
            try {
                if (via != null) {
                    remote = open(via, 80);
                    head = firstLine + "\r\nX-MAA-Auth: " + getAuthString(target) + head.substring(firstLine.length());
                    remote.getOutputStream().write(head.getBytes(LATIN1));
                } else if ("CONNECT".equalsIgnoreCase(method)) {
                    remote = open(target, 443);
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
                } else {
                    URI uri = new URI(target);
                    if (!"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                        reply(client, "400 Bad Request");
                        return;
                    }
                    remote = open(uri.getHost() + ":" + (uri.getPort() < 0 ? 80 : uri.getPort()), 80);
                    String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
                    if (uri.getRawQuery() != null) {
                        path += "?" + uri.getRawQuery();
                    }
                    remote.getOutputStream().write(closeHead(method + " " + path + " " + request[2], head).getBytes(LATIN1));
                    rewriteAnswer = true;
                }
            } catch (Exception e) {
                // unanswered, so the app sees the failed connection as it would without the proxy
                log(this.debugLog, "upstream failed for " + target + ": " + e);
                return;
            }
            final Socket origin = remote;
            final boolean closeAnswer = rewriteAnswer;
            this.workers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream fromOrigin = new BufferedInputStream(origin.getInputStream());
                        OutputStream toClient = client.getOutputStream();
                        if (closeAnswer) {
                            String answer = readHead(fromOrigin);
                            if (answer == null) {
                                return;
                            }
                            toClient.write(closeHead(answer.substring(0, answer.indexOf("\r\n")), answer).getBytes(LATIN1));
                        }
                        copy(fromOrigin, toClient);
                    } catch (IOException e) {
                        log(MTunnel.this.debugLog, "relay ended: " + e);
                    } finally {
                        closeQuietly(origin);
                        closeQuietly(client);
                    }
                }
            });
            piping = true;
            copy(fromClient, remote.getOutputStream());
            remote.shutdownOutput();
        } catch (IOException | RuntimeException e) {
            if (!piping) {
                log(this.debugLog, "request failed: " + e);
            }
        } finally {
            if (!piping) {
                closeQuietly(remote);
                closeQuietly(client);
            }
        }
    }

    /** Connects directly to "host[:port]" and reports the DNS answer. */
    private Socket open(String hostPort, int defaultPort) throws IOException {
        String host = hostPort;
        int port = defaultPort;
        int colon = hostPort.lastIndexOf(':');
        if (colon > 0 && hostPort.indexOf(':') == colon) {
            host = hostPort.substring(0, colon);
            port = Integer.parseInt(hostPort.substring(colon + 1));
        }
        InetAddress[] resolved = InetAddress.getAllByName(host);
        String[] addresses = new String[resolved.length];
        for (int i = 0; i < resolved.length; i++) {
            addresses[i] = resolved[i].getHostAddress();
        }
        this.callback.onDnsResolved(host, addresses, "tunnel");
        Socket socket = new Socket(java.net.Proxy.NO_PROXY);
        socket.connect(new InetSocketAddress(resolved[0], port), timeout());
        return socket;
    }

    private int timeout() {
        Long value = this.options.get("timeout");
        return value != null ? value.intValue() : 10000;
    }

    /** The head with the given first line, without hop-by-hop headers, asking to close after one exchange. */
    private static String closeHead(String firstLine, String head) {
        StringBuilder out = new StringBuilder(firstLine).append("\r\n");
        String[] lines = head.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String name = lines[i].toLowerCase(Locale.US);
            if (!name.startsWith("proxy-") && !name.startsWith("connection:") && !name.startsWith("keep-alive:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    /** Reads up to and including the blank line ending a head; null at end of stream or above 64 KB. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        String end = "\r\n\r\n";
        int matched = 0;
        int b;
        while ((b = in.read()) != -1 && head.size() < 65536) {
            head.write(b);
            matched = b == end.charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == end.length()) {
                return head.toString(LATIN1);
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            out.flush();
        }
    }

    private static void reply(Socket client, String status) {
        try {
            client.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(LATIN1));
        } catch (IOException e) {
        }
    }

    private static synchronized void log(String path, String line) {
        if (path == null) {
            return;
        }
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
            try {
                writer.write(System.currentTimeMillis() + " " + line + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
