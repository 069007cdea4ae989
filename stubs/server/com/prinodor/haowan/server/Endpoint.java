// Stand-in for the app's API server, used by tests and the launcher: one API path's logic.
package com.prinodor.haowan.server;

/** Answers one API path. The returned object becomes the envelope's {@code data}. */
public interface Endpoint {
    Object answer(Call call) throws Exception;
}
