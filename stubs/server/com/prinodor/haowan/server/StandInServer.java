// Stand-in for the app's API server, used by tests and the launcher: HTTP server, envelope, sessions, seed data.
package com.prinodor.haowan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory stand-in for the haowan API server (envelope {code, msg, data, conf, session}).
 * The text "${server}" in seed.json is replaced by {@link #url()} when the seed is loaded.
 */
public class StandInServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final List<Call> calls = new CopyOnWriteArrayList<Call>();
    /** sid -> {user id, pkey}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
    /** /static/ path -> the bytes an upload put there. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private KeyPair keys;
    private String publicKeyPem;
    private JSONObject seed;

    public static StandInServer start() {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer();
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            s.keys = gen.generateKeyPair();
            s.publicKeyPem = "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getEncoder().encodeToString(s.keys.getPublic().getEncoded())
                    + "\n-----END PUBLIC KEY-----";
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.http.setExecutor(s.executor);
            s.seed = JSON.parseObject(new String(readAll(StandInServer.class.getResourceAsStream("/com/prinodor/haowan/server/seed.json")), UTF8)
                    .replace("${server}", s.url()), Feature.OrderedField);
            s.conf().put("ssl_public_key", s.publicKeyPem);
            s.handle("/app/global/conf", new Endpoint() {
                public Object answer(Call call) {
                    return call.server.conf();
                }
            });
            CatalogEndpoints.register(s);
            AccountEndpoints.register(s);
            CloudEndpoints.register(s, s.http);
            s.http.createContext("/", exchange -> s.serve(exchange));
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Keeps uploaded bytes to be served at this /static/ path; returns their URL. */
    public String keep(String path, byte[] bytes) {
        uploads.put(path, bytes);
        return url() + path;
    }

    /** Adds or replaces the endpoint for a path such as "/user/default/login". */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Requests the app made to the path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> out = new ArrayList<Call>();
        for (Call c : calls) {
            if (c.path.equals(path)) {
                out.add(c);
            }
        }
        return out;
    }

    public List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    /** The live seed data: one key per collection ("conf", "users", ...). */
    public JSONObject seed() {
        return seed;
    }

    /** The live conf served at /app/global/conf. */
    public JSONObject conf() {
        return seed.getJSONObject("conf");
    }

    public JSONArray users() {
        return seed.getJSONArray("users");
    }

    /** The live user object with this user_id, or null. */
    public JSONObject user(String userId) {
        for (int i = 0; i < users().size(); i++) {
            JSONObject u = users().getJSONObject(i);
            if (String.valueOf(u.get("user_id")).equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** A copy of the user as the app sees it (no password). */
    public JSONObject userView(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        return copy;
    }

    public String publicKeyPem() {
        return publicKeyPem;
    }

    /** Creates a session and returns {sid, pkey}. */
    public JSONObject newSession(String userId) {
        String sid = hex(16);
        String pkey = hex(16);
        sessions.put(sid, new String[] {userId, pkey});
        JSONObject session = new JSONObject(true);
        session.put("sid", sid);
        session.put("pkey", pkey);
        return session;
    }

    public void endSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** The logged-in user for a sid, or null. */
    public JSONObject sessionUser(String sid) {
        String[] s = sid == null ? null : sessions.get(sid);
        return s == null ? null : user(s[0]);
    }

    /** Undoes TextUtil.rsaEncodeForUrl; answers 5403 (with the public key) when it can't. */
    public String password(Call call, String paramName) {
        String value = call.param(paramName);
        try {
            String b64 = value.replace('.', '=').replace('*', '+').replace('-', '/');
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(b64)), UTF8);
            if (plain.length() >= 2 && plain.startsWith("(") && plain.endsWith(")")) {
                return plain.substring(1, plain.length() - 1);
            }
        } catch (Exception e) {
            // falls through to 5403
        }
        throw new ApiError(5403, "密钥已更新，请重试");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] body = readAll(ex.getRequestBody());
            if (uploads.containsKey(path)) {
                send(ex, "application/octet-stream", uploads.get(path));
                return;
            } else if (path.startsWith("/static/")) {
                send(ex, "image/png", png(path));
                return;
            }
            Call call = new Call(this, ex.getRequestMethod(), path);
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), call);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, call);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, UTF8), call);
            }
            calls.add(call);
            String json = answer(call);
            send(ex, call.html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    (call.html != null ? call.html : json).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private String answer(Call call) {
        JSONObject env = new JSONObject(true);
        Object data = null;
        int code = 0;
        String msg;
        Endpoint endpoint = endpoints.get(call.path);
        try {
            if (endpoint == null) {
                throw new ApiError(4004, "no such api " + call.path);
            }
            data = endpoint.answer(call);
            code = call.session != null ? 1200 : 0;
            msg = call.msg;
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 5000;
            msg = "stand-in server error: " + e;
        }
        JSONObject conf = null;
        if (code == 5403) {
            conf = new JSONObject();
            conf.put("ssl_public_key", publicKeyPem);
        }
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", data);
        env.put("conf", conf);
        env.put("session", code == 1200 ? call.session : null);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void parseUrlEncoded(String text, Call call) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!pair.isEmpty()) {
                call.params.put(decode(name), decode(value));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String type, Call call) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(LATIN1);
        byte[] crlfDelim = ("\r\n--" + m.group(1)).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int next = headerEnd < 0 ? -1 : indexOf(body, crlfDelim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    List<byte[]> list = call.files.get(name);
                    if (list == null) {
                        list = new ArrayList<byte[]>();
                        call.files.put(name, list);
                    }
                    list.add(content);
                } else {
                    call.params.put(name, new String(content, UTF8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String attr) {
        Matcher m = Pattern.compile("(?i);\\s*" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small PNG, its colour taken from the path so different images differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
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

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
