// Stand-in for the app's outside HTTP library, handing the HTTP work to Volley.
package com.lib.core.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.DiskBasedCache;
import com.base.core.http.HttpRequest;
import com.lib.core.net.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private static final String BOUNDARY = "----haowanBoundary";
    private static RequestQueue queue;
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RequestManager(Context context) {
        queue(context);
    }

    /** The one request queue that API calls and images share. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            queue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new UrlConnectionNetwork());
            queue.start();
        }
        return queue;
    }

    public void getWithTag(Object tag, HttpRequest request, DownloadListener listener) {
        enqueue(tag, new ApiRequest(Request.Method.GET, request.getFullUrl(), null, null, listener));
    }

    public void get(HttpRequest request, DownloadListener listener) {
        getWithTag(null, request, listener);
    }

    public void post(HttpRequest request, DownloadListener listener) {
        byte[] body = formBody(request.getParams());
        enqueue(null, new ApiRequest(Request.Method.POST, request.url, body,
                "application/x-www-form-urlencoded; charset=UTF-8", listener));
    }

    /** Multipart POST: String values as fields, File values and {@code files} under {@code fileField} as file parts. */
    public void upload(String url, Map<String, Object> params, String fileField, List<File> files, DownloadListener listener) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    filePart(out, entry.getKey(), (File) entry.getValue());
                } else {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (File file : files != null ? files : Collections.<File>emptyList()) {
                filePart(out, fileField, file);
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            enqueue(null, new ApiRequest(Request.Method.POST, url, out.toByteArray(),
                    "multipart/form-data; boundary=" + BOUNDARY, listener));
        } catch (IOException e) {
            listener.onStart();
            listener.onError(e);
            listener.onFinish();
        }
    }

    /** Downloads {@code url} to {@code savePath}, reporting progress; {@code overwrite} replaces an existing file. */
    public void download(final String url, final String savePath, final boolean overwrite, final DownloadListener listener) {
        listener.onStart();
        downloads.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(savePath);
                File part = new File(savePath + ".part");
                try {
                    if (overwrite || !target.exists()) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        long total = connection.getContentLength();
                        InputStream in = connection.getInputStream();
                        FileOutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            progress(listener, total > 0 ? total : current, current);
                        }
                        out.close();
                        in.close();
                        if (!part.renameTo(target)) {
                            throw new IOException("cannot write " + savePath);
                        }
                    }
                    deliver(listener, null, savePath);
                } catch (IOException e) {
                    part.delete();
                    deliver(listener, e instanceof java.net.ConnectException ? new NoConnectionError(e) : e, null);
                }
            }
        });
    }

    /** Cancels every request tagged with {@code tag}. */
    public void cancel(final Object tag) {
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                if (request.getTag() == tag && !request.isCanceled()) {
                    ((ApiRequest) request).listener.onCancel();
                    return true;
                }
                return false;
            }
        });
    }

    private void enqueue(Object tag, ApiRequest request) {
        request.setTag(tag);
        request.setShouldCache(false);
        request.listener.onStart();
        queue.add(request);
    }

    private void progress(final DownloadListener listener, final long total, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(total, current);
            }
        });
    }

    private void deliver(final DownloadListener listener, final Exception error, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onDownloadSuccess(path);
                }
                listener.onFinish();
            }
        });
    }

    private static void filePart(ByteArrayOutputStream out, String name, File file) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.write("\r\n".getBytes("UTF-8"));
    }

    private static byte[] formBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class ApiRequest extends Request<String> {
        final DownloadListener listener;
        private final byte[] body;
        private final String contentType;

        ApiRequest(int method, String url, byte[] body, String contentType, final DownloadListener listener) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                    listener.onFinish();
                }
            });
            this.listener = listener;
            this.body = body;
            this.contentType = contentType;
        }

        @Override
        public String getBodyContentType() {
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
            listener.onFinish();
        }
    }
}
