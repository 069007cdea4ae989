package com.prinodor.haowan.accel;

import static org.junit.Assert.assertEquals;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeedTesterTest {

    /** A speed-test node on ip:80 answering each request with its next headers after a delay; no headers: never answers. */
    static final class Node implements Closeable {
        final List<String> heads = new CopyOnWriteArrayList<>();
        private final ServerSocket socket;

        Node(String ip, long delayMs, String... headers) throws IOException {
            socket = new ServerSocket(80, 50, InetAddress.getByName(ip));
            Thread thread = new Thread(() -> {
                for (int i = 0; headers.length > 0; i++) {
                    try (Socket client = socket.accept()) {
                        StringBuilder head = new StringBuilder();
                        InputStream in = client.getInputStream();
                        for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) {
                            head.append((char) b);
                        }
                        heads.add(head.toString());
                        Thread.sleep(delayMs);
                        String answer = "HTTP/1.1 200 OK\r\n" + headers[Math.min(i, headers.length - 1)] + "\r\n\r\n";
                        client.getOutputStream().write(answer.getBytes("ISO-8859-1"));
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() throws IOException {
            socket.close();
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
