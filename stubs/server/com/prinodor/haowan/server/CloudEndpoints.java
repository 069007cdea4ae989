// Stand-in for the acceleration SDK's vendor cloud (com.albetor), used by tests: auth, report and speed-test endpoints.
package com.prinodor.haowan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The vendor cloud on the stand-in server's port. The SDK POSTs JSON and gets plain JSON back (no envelope):
 * /maa/auth answers {code: 0, message, config} with the config it keeps; /maa/report keeps the report;
 * /maa/speedtest answers {code: 0, node} with the node of the fastest answering result it was sent.
 */
public class CloudEndpoints {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<StandInServer, CloudEndpoints> CLOUDS =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, CloudEndpoints>());

    /** The SDK config handed out on authentication (SdkConfig JSON); tests may change it. */
    public volatile JSONObject config = new JSONObject();
    /** While set, authentication answers this message with code 403, counted in {@link #authFailures}. */
    public volatile String failAuth;
    public final AtomicInteger authFailures = new AtomicInteger();
    /** Request bodies received, oldest first. */
    public final List<JSONObject> auths = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<JSONObject>();
    public final List<JSONObject> speedTests = new CopyOnWriteArrayList<JSONObject>();

    /** The cloud of a running stand-in server. */
    public static CloudEndpoints of(StandInServer server) {
        return CLOUDS.get(server);
    }

    static void register(StandInServer server, HttpServer http) {
        final CloudEndpoints cloud = new CloudEndpoints();
        CLOUDS.put(server, cloud);
        http.createContext("/maa/", exchange -> cloud.serve(exchange));
    }

    private void serve(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            JSONObject body = JSON.parseObject(new String(readAll(ex.getRequestBody()), UTF8));
            String path = ex.getRequestURI().getPath();
            if (body == null || !"POST".equals(ex.getRequestMethod())) {
                answer = answer(400, "POST a JSON body");
            } else if (path.equals("/maa/auth")) {
                answer = auth(body);
            } else if (path.equals("/maa/report")) {
                reports.add(body);
                answer = answer(0, "ok");
            } else if (path.equals("/maa/speedtest")) {
                answer = speedTest(body);
            } else {
                answer = answer(404, "no such path " + path);
            }
        } catch (RuntimeException e) {
            answer = answer(400, "bad request: " + e);
        }
        byte[] bytes = answer.toJSONString().getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject auth(JSONObject body) {
        auths.add(body);
        String failure = failAuth;
        if (failure != null) {
            authFailures.incrementAndGet();
            return answer(403, failure);
        }
        JSONObject answer = answer(0, "ok");
        answer.put("config", config);
        return answer;
    }

    /** Picks the answering (200) result with the shortest response time. */
    private JSONObject speedTest(JSONObject body) {
        speedTests.add(body);
        JSONArray results = body.getJSONArray("results");
        JSONObject fastest = null;
        for (int i = 0; results != null && i < results.size(); i++) {
            JSONObject r = results.getJSONObject(i);
            if (r.getIntValue("responseCode") == 200
                    && (fastest == null || r.getIntValue("nodeResponseTime") < fastest.getIntValue("nodeResponseTime"))) {
                fastest = r;
            }
        }
        if (fastest == null) {
            return answer(404, "no node answered");
        }
        JSONObject answer = answer(0, "ok");
        answer.put("node", fastest.getString("node"));
        return answer;
    }

    private static JSONObject answer(int code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
