// Stand-in for the app's outside HTTP library: the listener a request reports to.
package com.lib.core.net;

public interface DownloadListener {
    void onStart();

    void onResponse(String response);

    void onDownloadSuccess(String path);

    void onProgress(long count, long current);

    void onError(Exception e);

    void onCancel();

    void onFinish();
}
