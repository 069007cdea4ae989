package com.prinodor.haowan.accel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albetor.sdk.speedtest.NioSpeedTester;
import com.albetor.sdk.speedtest.NodeSpeedResult;
import com.albetor.sdk.speedtest.SpeedTestRequest;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeedTesterTest {

    /**
     * A speed-test node on ip:80 answering each request with its next headers after a delay, leaving the connection
     * open; no headers: never answers; null headers: resets the connection.
     */
    static final class Node implements Closeable {
        final List<String> heads = new CopyOnWriteArrayList<>();
        final List<Socket> clients = new CopyOnWriteArrayList<>();
        private final ServerSocket socket;

        Node(String ip, long delayMs, String... headers) throws IOException {
            socket = new ServerSocket(80, 50, InetAddress.getByName(ip));
            Thread thread = new Thread(() -> {
                for (int i = 0; ; i++) {
                    try {
                        Socket client = socket.accept();
                        clients.add(client);
                        StringBuilder head = new StringBuilder();
                        InputStream in = client.getInputStream();
                        for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) {
                            head.append((char) b);
                        }
                        heads.add(head.toString());
                        if (headers.length == 0) {
                            continue;
                        }
                        String header = headers[Math.min(i, headers.length - 1)];
                        if (header == null) {
                            client.setSoLinger(true, 0);
                            client.close();
                            continue;
                        }
                        Thread.sleep(delayMs);
                        String answer = "HTTP/1.1 200 OK\r\n" + header + "\r\n\r\n";
                        client.getOutputStream().write(answer.getBytes("ISO-8859-1"));
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        /** Whether the tester has closed every connection it made to this node (each reaches its end within 2 s). */
        boolean closedByTester() throws IOException {
            for (Socket client : clients) {
                client.setSoTimeout(2000);
                try {
                    if (client.getInputStream().read() != -1) {
                        return false;
                    }
                } catch (SocketTimeoutException e) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void close() throws IOException {
            socket.close();
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    @Test
    public void measureAveragesAcceptedSamplesAndCodesRefusedAndSilentNodes() throws Exception {
        try (Node live = new Node("127.0.12.5", 0, "CPU-Rates: 1.0\r\nX-PO-RTT: 10", "CPU-Rates: 2.0\r\nX-PO-RTT: 20",
                "CPU-Rates: 6.0\r\nX-PO-RTT: 30");
             Node bare = new Node("127.0.12.6", 0, "Server: bare");
             Node silent = new Node("127.0.12.7", 0)) {
            List<NodeSpeedResult> results = new NioSpeedTester(
                    Arrays.asList("127.0.12.5", "127.0.12.6", "127.0.12.7", "127.0.12.8"),
                    "HEAD http://a.test/p HTTP/1.1\r\n\r\n", 0).measure();
            Map<String, NodeSpeedResult> byNode = new HashMap<>();
            for (NodeSpeedResult r : results) {
                byNode.put(r.getNode(), r);
            }
            assertEquals(4, results.size());
            // three samples at most, averaged
            assertEquals(3, live.heads.size());
            assertResult(byNode.get("127.0.12.5"), 200, 20, 3.0);
            // in mode 0 a sample without CPU-Rates / X-PO-RTT is not followed by another
            assertEquals(1, bare.heads.size());
            assertResult(byNode.get("127.0.12.6"), 200, -2, -2.0);
            // nothing listens: connect failure; no answer within 3 s: timeout
            assertResult(byNode.get("127.0.12.8"), -1, -1, 0.0);
            assertEquals(0, byNode.get("127.0.12.8").toJson().getInt("nodeResponseTime"));
            assertResult(byNode.get("127.0.12.7"), -1, -1, -1.0);
            assertEquals(3000, byNode.get("127.0.12.7").toJson().getInt("nodeResponseTime"));
        }
    }

    @Test
    public void measureClosesTheConnectionOfEachAnsweredAndTimedOutSample() throws Exception {
        // the silent node times out while the live node's second sample is still waiting for its answer
        try (Node live = new Node("127.0.12.10", 2000, "CPU-Rates: 1.0\r\nX-PO-RTT: 10");
             Node silent = new Node("127.0.12.11", 0)) {
            List<NodeSpeedResult> results = new NioSpeedTester(Arrays.asList("127.0.12.10", "127.0.12.11"),
                    "HEAD http://a.test/p HTTP/1.1\r\n\r\n", 0).measure();
            assertEquals(2, results.size());
            assertEquals(3, live.clients.size());
            assertTrue(live.closedByTester());
            assertEquals(1, silent.clients.size());
            assertTrue(silent.closedByTester());
        }
    }

    @Test(timeout = 15000)
    public void measureCodesANodeThatResetsTheConnectionAsFailed() throws Exception {
        try (Node reset = new Node("127.0.12.12", 0, (String) null)) {
            List<NodeSpeedResult> results = new NioSpeedTester(Arrays.asList("127.0.12.12"),
                    "HEAD http://a.test/p HTTP/1.1\r\n\r\n", 0).measure();
            assertEquals(1, results.size());
            assertResult(results.get(0), -1, -1, 0.0);
            assertEquals(0, results.get(0).toJson().getInt("nodeResponseTime"));
        }
    }

    @Test
    public void responseParsingReadsStatusCpuRatesAndRtt() {
        assertResult(parse(0, "HTTP/1.1 503 Busy\r\nCPU-Rates: 12.5\r\nX-PO-RTT: 40\r\n\r\n"), 503, 40, 12.5);
        // mode 1 (GET probes) keeps only the status
        assertResult(parse(1, "HTTP/1.1 200 OK\r\nCPU-Rates: 12.5\r\nX-PO-RTT: 40\r\n\r\n"), 200, 0, 0.0);
        // no header end, or a header that is not a number: -2
        assertResult(parse(0, "HTTP/1.1 200 OK\r\nCPU-Rates: 12.5\r\n"), -2, -2, -2.0);
        assertResult(parse(0, "HTTP/1.1 200 OK\r\nX-PO-RTT: soon\r\n\r\n"), -2, -2, -2.0);
    }

    private static NodeSpeedResult parse(int mode, String response) {
        SpeedTestRequest request = new SpeedTestRequest("127.0.12.9", 80, mode);
        request.start();
        request.onResponse(response.getBytes());
        return request.getResult();
    }

    private static void assertResult(NodeSpeedResult result, int code, int backSource, double cpu) {
        assertEquals(code, result.getResponseCode());
        assertEquals(backSource, result.getBackSourceTime());
        assertEquals(cpu, result.getCpuRates(), 1e-9);
    }
}
