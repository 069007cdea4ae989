// Stand-in for the app's API server, used by tests and the launcher: one recorded request.
package com.prinodor.haowan.server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as the app sent it, plus what the endpoint decided to answer. */
public class Call {
    public final StandInServer server;
    public final String method;
    public final String path;
    /** Query string, urlencoded body and multipart text parts, merged (later ones win). */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Multipart file parts by field name, e.g. "avatar" or "imgs[]". */
    public final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();

    /** Envelope fields the endpoint may set; session != null makes the answer code 1200. */
    String msg = "";
    JSONObject session;
    /** When set, the answer is this HTML page instead of the JSON envelope. */
    String html;

    Call(StandInServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The sid the app sends under the empty param name. */
    public String sid() {
        return params.get("");
    }

    /** The logged-in user (live seed object) for this call's sid, or null. */
    public JSONObject user() {
        return server.sessionUser(sid());
    }

    /** The logged-in user; otherwise the server answers code 1403. */
    public JSONObject requireLogin() {
        JSONObject user = user();
        if (user == null) {
            throw new ApiError(1403, "请先登录");
        }
        return user;
    }

    /** Creates a session for the user; the answer becomes code 1200 with session {sid, pkey}. Returns the sid. */
    public String newSession(String userId) {
        session = server.newSession(userId);
        return session.getString("sid");
    }

    /** Forgets this call's session (logout). */
    public void endSession() {
        server.endSession(sid());
    }

    /** Decrypted password param; answers 5403 with the public key when it can't be decrypted. */
    public String password(String name) {
        return server.password(this, name);
    }

    /** Makes the answer this HTML page (text/html) instead of the envelope; returns null for the endpoint to return. */
    public Object html(String page) {
        this.html = page;
        return null;
    }

    /** Sets the envelope msg (the app toasts a non-empty msg on success). */
    public void msg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + " files=" + files.keySet();
    }
}
