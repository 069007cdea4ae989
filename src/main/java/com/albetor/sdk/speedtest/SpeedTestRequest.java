/*
 * Holds one probe's state: its node and port, when it started, whether it responded or was
 * finished by a timeout, and the NodeSpeedResult it fills in. onResponse turns the raw response
 * bytes into a response time and, through the nested parser, a status code and, in mode 0, a CPU
 * rate and back-source time taken from response headers.
 */
package com.albetor.sdk.speedtest;

import com.albetor.sdk.util.StringUtil;

import java.util.HashMap;

public final class SpeedTestRequest {

    private static final String TAG = StringUtil.makeTag("SpeedTestRequest");

    private final NodeSpeedResult result;
    /**
     * Public so the timeout check can read it directly; 0 means start has not been called.
     */
    public long startTime = 0;
    private boolean responded = false;
    private boolean finished = false;
    private final int mode;
    private final int port;

    public SpeedTestRequest(String node, int port, int mode) {
        this.result = new NodeSpeedResult();
        result.setNode(node);
        this.port = port;
        this.mode = mode;
    }


    public final NodeSpeedResult getResult() {
        return result;
    }

    public final void onResponse(byte[] rawData) {
        if (this.finished) {
            return;
        }
        this.responded = true;
        NodeSpeedResult target = this.result;
        // compute round-trip latency
        int elapsed = (int) (System.currentTimeMillis() - this.startTime);
        target.setResponseTime(elapsed);

        try {
            ResponseParser parser = new ResponseParser();
            if (parser.parse(rawData)) {
                target.setResponseCode(parser.statusCode);
                if (this.mode == 0) {
                    target.setCpuRates(parser.cpuRates);
                    target.setBackSourceTime(parser.rtt);
                }
            } else {
                // -2 marks a response that arrived but could not be parsed, unlike the -1 used for
                // timeouts and connect failures.
                target.setResponseCode(-2);
                if (this.mode == 0) {
                    target.setCpuRates(-2.0d);
                    target.setBackSourceTime(-2);
                }
            }
        } catch (Throwable th) {
        }
    }

    public final boolean isResponded() {
        return this.responded;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isStarted() {
        return this.startTime > 0;
    }

    public final void start() {
        this.startTime = System.currentTimeMillis();
    }

    public final void finish() {
        this.finished = true;
        this.result.setResponseCode(-1);
    }

    public final String getHost() {
        return this.result.getNode();
    }

    public final int getPort() {
        return this.port;
    }

    static final class ResponseParser {

        public int statusCode = -1;

        /**
         * The -2 defaults remain when a header is absent, so a mode 0 response without it gets
         * negative values and is not retried.
         */
        public double cpuRates = -2.0;

        public int rtt = -2;

        private ResponseParser() {
        }

        private static HashMap<String, String> parseHeaders(String[] lines) {
            HashMap<String, String> map = new HashMap<>();
            // Starts at 1 to skip the status line; a key is the exact text before the first colon,
            // matched case-sensitively later, values are trimmed, and a repeated header keeps its
            // last value.
            for (int index = 1; index < lines.length; index++) {
                String header = lines[index];
                int colonIndex = header.indexOf(":");
                if (colonIndex == -1) {
                    continue;
                }
                String key = header.substring(0, colonIndex);
                try {
                    String value = header.substring(colonIndex + 1).trim();
                    map.put(key, value);
                } catch (IndexOutOfBoundsException e) {
                }
            }
            return map;
        }

        public final boolean parse(byte[] data) {
            String input = new String(data);
            // The whole header block must fit in the bytes given; with the caller's single
            // 1024-byte read, longer headers make parse return false.
            int boundary = input.indexOf("\r\n\r\n");
            if (boundary == -1) {
                return false;
            }
            String headerBlock = input.substring(0, boundary);
            String[] lines = headerBlock.split("\r\n");
            if (lines.length == 0) {
                return false;
            }
            String statusLine = lines[0];
            // Split on single spaces: "HTTP/1.1 200 OK" gives status 200, while a status line
            // without a reason phrase has only two tokens and fails.
            String[] tokens = statusLine.split(" ");
            if (tokens.length < 3 || !tokens[0].startsWith("HTTP")) {
                return false;
            }
            try {
                this.statusCode = Integer.parseInt(tokens[1]);
                HashMap<String, String> headers = parseHeaders(lines);
                if (headers.containsKey("CPU-Rates")) {
                    String rateStr = headers.get("CPU-Rates");
                    try {
                        this.cpuRates = Double.parseDouble(rateStr);
                    } catch (NumberFormatException e) {
                        // A malformed header value fails the whole parse, and the caller then
                        // replaces the status already set with -2.
                        return false;
                    }
                }
                if (headers.containsKey("X-PO-RTT")) {
                    String rttStr = headers.get("X-PO-RTT");
                    try {
                        this.rtt = Integer.parseInt(rttStr);
                    } catch (NumberFormatException e2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e3) {
                return false;
            }
        }
    }
}
