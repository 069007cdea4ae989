/*
 * Probes a list of hosts over non-blocking TCP and returns timing results per host, plus marker
 * results for hosts that failed or timed out. measure drives everything on the calling thread: it
 * starts one connection per host on port 80, then loops on a one-second select, moving each
 * channel from connect to write to a single read. Each pass also enforces a three-second deadline
 * per request, and the loop stops once every registered request has responded or been finished.
 * Each accepted response opens a fresh connection to the same host until three samples exist, and
 * collectResults then averages them. The per-host request lists and the failed and timed-out lists
 * are the state these phases share.
 */
package com.albetor.sdk.speedtest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * NIO-based HTTP speed tester. Opens non-blocking TCP connections to a set
 * of target hosts, sends the given HTTP request, and measures response time
 * via a Selector event loop.
 */
public final class NioSpeedTester {

    private static final String LOG_TAG = "NioSpeedTestImpl";
    private static final int DEFAULT_PORT = 80;
    /**
     * Caps samples per host: after an accepted response, a new connection is made only while the
     * host's list holds fewer than this many requests.
     */
    private static final int MAX_CONNECTIONS_PER_HOST = 3;
    /**
     * Deadline in milliseconds counted from SpeedTestRequest.start, covering connect, write and
     * read together; also reported as the response time of timed-out hosts.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /**
     * Bounds each select wait, so checkTimeouts still runs about once a second when no channel is
     * ready.
     */
    private static final int SELECT_TIMEOUT_MS = 1000;

    private final List<String> hosts;
    private final String request;
    private final Selector selector;
    /**
     * 0 makes back-source time and CPU rate part of sample acceptance and of timeout markers;
     * other values check only the status code.
     */
    private final int mode;

    /**
     * A host is appended on each failure, so it can appear more than once, and collectResults
     * emits one marker per entry.
     */
    private final ArrayList<String> failedHosts;
    private final ArrayList<String> timedOutHosts;
    /**
     * Every request started, grouped by host; a list's size is both the sample count for the cap
     * and the divisor when averaging.
     */
    private final HashMap<String, List<SpeedTestRequest>> resultsByHost;

    public NioSpeedTester(List<String> hosts, String httpRequest, int mode) throws IOException {
        this.hosts = hosts;
        this.request = httpRequest;
        this.mode = mode;
        this.selector = Selector.open();
        this.failedHosts = new ArrayList<>();
        this.timedOutHosts = new ArrayList<>();
        this.resultsByHost = new HashMap<>();
    }

    /**
     * Records the request before registering for OP_CONNECT with it attached, so the event loop
     * and the timeout check reach it through the key. Building InetSocketAddress resolves the name
     * synchronously, and start is called only after connect returns, so that lookup is outside the
     * measured time.
     */
    private void connect(String host, int port) throws IOException {
        SocketChannel channel = SocketChannel.open();
        try {
            channel.configureBlocking(false);
            channel.connect(new InetSocketAddress(host, port));
        } catch (IOException | RuntimeException e) {
            // Closes the channel before rethrowing; the caller then records the host as failed.
            channel.close();
            throw e;
        }

        SpeedTestRequest req = new SpeedTestRequest(host, port, this.mode);
        req.start();

        if (!resultsByHost.containsKey(host)) {
            ArrayList<SpeedTestRequest> reqs = new ArrayList<>();
            reqs.add(req);
            resultsByHost.put(host, reqs);
        } else {
            resultsByHost.get(host).add(req);
        }

        channel.register(selector, SelectionKey.OP_CONNECT, req);
    }

    /**
     * Reads and parses the HTTP response for the key's attached request,
     * cancels the key and connects again for another sample if the result is acceptable.
     */
    private void readResponse(SelectionKey key) throws IOException {
        SpeedTestRequest req = (SpeedTestRequest) key.attachment();
        if (req == null) {
            return;
        }
        SocketChannel channel = (SocketChannel) key.channel();
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        // One read of at most 1024 bytes is treated as the whole response; a zero or negative
        // count leaves the key registered until the timeout check.
        int readCount = channel.read(buffer);
        if (readCount > 0) {
            ((Buffer) buffer).flip();
            byte[] data = new byte[readCount];
            System.arraycopy(buffer.array(), 0, data, 0, data.length);
            req.onResponse(data);
            key.cancel();
            channel.close();

            NodeSpeedResult result = req.getResult();
            String nodeName = result.getNode();
            boolean rejected = resultsByHost.get(nodeName).size() >= MAX_CONNECTIONS_PER_HOST
                    || result.getResponseCode() != 200
                    || (mode == 0 && (result.getBackSourceTime() < 0 || result.getCpuRates() < 0.0));
            if (rejected) {
                String name = req.getHost();
                Object[] objArr = new Object[1];
                objArr[0] = name;
            } else {
                retryConnect(req);
            }
        }
    }

    /**
     * True only when the host has fewer than three requests, the status is 200 and, in mode 0,
     * both back-source time and CPU rate are non-negative.
     */
    private boolean isSampleAccepted(SpeedTestRequest req) {
        NodeSpeedResult result = req.getResult();
        String nodeName = result.getNode();
        return resultsByHost.get(nodeName).size() < MAX_CONNECTIONS_PER_HOST
                && result.getResponseCode() == 200
                && (mode != 0 || (result.getBackSourceTime() >= 0 && result.getCpuRates() >= 0.0));
    }

    private void connectAll() {
        for (String host : hosts) {
            try {
                // Throwable is caught so an unresolvable host or any other error marks only that
                // host while the rest still connect.
                connect(host, DEFAULT_PORT);
            } catch (Throwable e) {
                failedHosts.add(host);
            }
        }
    }

    /**
     * An IOException marks the host as failed, which later drops all of that host's samples from
     * the averages.
     */
    private boolean retryConnect(SpeedTestRequest req) {
        String host = req.getHost();
        int port = req.getPort();
        try {
            connect(host, port);
            return true;
        } catch (IOException e) {
            failedHosts.add(host);
            return false;
        }
    }

    private void closeAll() throws IOException {
        // Close errors are ignored so the remaining channels and the selector still get closed.
        for (SelectionKey key : selector.keys()) {
            SelectableChannel channel = key.channel();
            if (channel.isOpen()) {
                try {
                    channel.close();
                } catch (IOException e) {
                }
            }
        }
        if (selector.isOpen()) {
            selector.close();
        }
    }

    // ---- event readiness handler ------------------------------------------

    private void processReadyKeys() throws IOException {
        Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
        while (iter.hasNext()) {
            SelectionKey key = iter.next();
            // The selector does not clear handled keys from the selected set, so each is removed
            // here or it would be handled again after the next select.
            iter.remove();
            if (!key.isValid()) {
                continue;
            }
            SocketChannel channel = (SocketChannel) key.channel();
            if (key.isConnectable()) {
                // second stage of connect
                boolean connected;
                try {
                    // finishConnect returns false while the handshake is still in progress; the
                    // key then stays in OP_CONNECT and is tried again after a later select.
                    connected = channel.isConnectionPending() && channel.finishConnect();
                } catch (IOException e) {
                    // The key is not cancelled here, so its request stays unfinished until
                    // checkTimeouts closes it, which also adds the host to the timed-out list.
                    failedHosts.add(((SpeedTestRequest) key.attachment()).getHost());
                    continue;
                }
                if (connected) {
                    // we are connected, send the request
                    try {
                        channel.write(ByteBuffer.wrap(request.getBytes()));
                    } catch (IOException e) {
                        failedHosts.add(((SpeedTestRequest) key.attachment()).getHost());
                        channel.close();
                        continue;
                    }
                    SpeedTestRequest attached = (SpeedTestRequest) key.attachment();
                    // Registering again on the same selector updates the existing key's interest
                    // to OP_READ and keeps the same request attached.
                    channel.register(selector, SelectionKey.OP_READ, attached);
                }
            } else if (key.isReadable()) {
                SpeedTestRequest req = (SpeedTestRequest) key.attachment();
                if (req != null) {
                    SocketChannel readchan = (SocketChannel) key.channel();
                    ByteBuffer buffer = ByteBuffer.allocate(1024);
                    int readCount;
                    try {
                        readCount = readchan.read(buffer);
                    } catch (IOException e) {
                        failedHosts.add(req.getHost());
                        readchan.close();
                        continue;
                    }
                    if (readCount > 0) {
                        ((Buffer) buffer).flip();
                        byte[] data = new byte[readCount];
                        System.arraycopy(buffer.array(), 0, data, 0, data.length);
                        req.onResponse(data);
                        key.cancel();
                        readchan.close();

                        NodeSpeedResult result = req.getResult();
                        String nodeName = result.getNode();
                        // With good responses: the first reply sees a list of 1 and starts a
                        // second connection, the second sees 2 and starts a third, the third sees
                        // 3 and stops. A non-200 status, or in mode 0 a negative back-source time
                        // or CPU rate, stops retries at once.
                        boolean rejected = resultsByHost.get(nodeName).size() >= MAX_CONNECTIONS_PER_HOST
                                || result.getResponseCode() != 200
                                || (mode == 0 && (result.getBackSourceTime() < 0 || result.getCpuRates() < 0.0));
                        if (rejected) {
                            String name = req.getHost();
                            Object[] objArr = new Object[1];
                            objArr[0] = name;
                        } else {
                            retryConnect(req);
                        }
                    }
                }
            }
        }
    }

    // ---- timeout checking -------------------------------------------------

    private void checkTimeouts() throws IOException {
        long now = System.currentTimeMillis();
        for (SelectionKey key : selector.keys()) {
            SpeedTestRequest req = (SpeedTestRequest) key.attachment();
            if (req == null || req.isResponded()) {
                continue;
            }
            boolean started = req.startTime > 0;
            // The deadline applies whatever stage the channel is in; a startTime of 0 means start
            // was never called, so such a request is never timed out.
            if (started && now >= req.startTime + CONNECT_TIMEOUT_MS) {
                timedOutHosts.add(req.getHost());
                // finish sets the code to -1 and turns later onResponse calls into no-ops; the
                // cancel takes effect at the next select.
                req.finish();
                key.cancel();
                key.channel().close();
            }
        }
    }

    /**
     * An empty key set, as when every host failed to connect, ends the loop after the first
     * select.
     */
    private boolean allFinished() {
        for (SelectionKey key : selector.keys()) {
            SpeedTestRequest req = (SpeedTestRequest) key.attachment();
            if (req == null) {
                continue;
            }
            if (!req.isResponded() && !req.isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns averaged results for hosts with no failure or timeout, then one marker per failed
     * entry, then one per timed-out entry; a host in either list loses all its samples, even
     * successful ones.
     */
    private final List<NodeSpeedResult> collectResults() {
        ArrayList<NodeSpeedResult> resultList = new ArrayList<>();

        // aggregate results by host
        for (String hostname : resultsByHost.keySet()) {
            if (failedHosts.contains(hostname) || timedOutHosts.contains(hostname)) {
                continue;
            }
            // collect successful samples
            List<SpeedTestRequest> reqs = resultsByHost.get(hostname);
            NodeSpeedResult sum = null;
            for (SpeedTestRequest req : reqs) {
                if (sum == null) {
                    // The first request's own result is the accumulator and is changed in place by
                    // merge and averageBy; the list is never empty because connect creates it with
                    // one request.
                    sum = req.getResult();
                } else {
                    // sum up the results
                    sum.merge(req.getResult());
                }
            }
            // calculate the average
            sum.averageBy(reqs.size());

            resultList.add(sum);
        }

        // hosts that could not even connect
        for (String hostname : failedHosts) {
            NodeSpeedResult failed = new NodeSpeedResult();
            failed.setNode(hostname);
            failed.setResponseTime(0);
            failed.setResponseCode(-1);
            failed.setBackSourceTime(-1);
            resultList.add(failed);
        }

        // hosts that never responded in time
        for (String hostname : timedOutHosts) {
            NodeSpeedResult failed = new NodeSpeedResult();
            failed.setNode(hostname);
            // Timeout markers carry the full deadline as response time, where failure markers
            // carry 0.
            failed.setResponseTime(CONNECT_TIMEOUT_MS);
            failed.setResponseCode(-1);
            if (this.mode == 0) {
                failed.setBackSourceTime(-1);
                failed.setCpuRates(-1.0);
            }
            resultList.add(failed);
        }

        return resultList;
    }

    /**
     * Blocks the calling thread until every request responds or times out; exceptions inside the
     * loop are swallowed so one bad key cannot end the run early.
     */
    public final List<NodeSpeedResult> measure() {
        // connect all
        for (String host : hosts) {
            try {
                connect(host, DEFAULT_PORT);
            } catch (Throwable e) {
                failedHosts.add(host);
            }
        }
        // event loop
        while (true) {
            try {
                int ready = selector.select(SELECT_TIMEOUT_MS);
                if (ready > 0) {
                    processReadyKeys();
                }
                checkTimeouts();
                if (allFinished()) {
                    break;
                }
            } catch (Throwable e) {
            }
        }
        try {
            closeAll();
        } catch (IOException e) {
        }
        return collectResults();
    }
}
