// Stand-in for the app's lost in-house image loader (shipped only obfuscated, can't be had), rebuilt over Volley.
package com.image.loader.core.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.lib.core.net.http.RequestManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loads images (http(s) URLs or local file paths) into ImageViews through one shared Volley
 * RequestQueue, with a shared in-memory LRU cache and Volley's disk cache in cacheDir/volley.
 * Must be used on the main thread, as Volley's ImageLoader is.
 */
public class ImageLoader {

    /** Told the download progress; here called once, when the bitmap has arrived. */
    public interface ProgressListener {
        void onProgress(long total, long current);
    }

    private static volatile boolean noImageMode;

    private static com.android.volley.toolbox.ImageLoader volleyLoader;

    private final Map<ImageView, ImageContainer> viewRequests = new WeakHashMap<ImageView, ImageContainer>();
    private final Set<ImageContainer> pendingSaves = new HashSet<ImageContainer>();

    private int defaultImage;
    private int failImage;
    private int maxWidth;
    private int maxHeight;

    public ImageLoader(Context context) {
        synchronized (ImageLoader.class) {
            if (volleyLoader == null) {
                volleyLoader = new LocalAwareLoader(RequestManager.queue(context), new MemoryCache());
            }
        }
    }

    /** Traffic saving: while on, a remote image not already in memory is not fetched; the default image shows. */
    public static void setNoImageMode(boolean on) {
        noImageMode = on;
    }

    /** The same switch as {@link #setNoImageMode}, under the name the network receiver calls. */
    public static void setNetworkDenied(boolean denied) {
        noImageMode = denied;
    }

    /** Total size in bytes of the files under dir (0 if it doesn't exist). */
    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    /** Placeholder shown while loading, for an empty URL and when fetching is off. */
    public void setDefaultImage(int resId) {
        defaultImage = resId;
    }

    /** Shown when loading fails (the default image if unset). */
    public void setLoadFailedImage(int resId) {
        failImage = resId;
    }

    /** Largest decoded size; 0 means no limit. */
    public void setImageSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void display(ImageView view, String url) {
        load(view, url, defaultImage, failImage != 0 ? failImage : defaultImage, maxWidth, maxHeight);
    }

    /** defaultRes is shown while loading and on failure. */
    public void display(ImageView view, String url, int defaultRes) {
        load(view, url, defaultRes, defaultRes, maxWidth, maxHeight);
    }

    public void display(ImageView view, String url, int loadingRes, int failRes) {
        load(view, url, loadingRes, failRes, maxWidth, maxHeight);
    }

    public void display(int maxWidth, int maxHeight, ImageView view, String url) {
        load(view, url, defaultImage, failImage != 0 ? failImage : defaultImage, maxWidth, maxHeight);
    }

    /**
     * Loads url for view and tells listener; the listener is expected to put the result in the view
     * (see {@link #showResult}). Returns the container (its bitmap is set if it was in memory), or null
     * when nothing is fetched (empty URL, or fetching off: then the listener gets an error).
     */
    public ImageContainer display(ImageView view, String url, final ImageListener listener, final ProgressListener progress) {
        if (isEmpty(url) || !mayLoad(url, maxWidth, maxHeight)) {
            cancel(view);
            setImage(view, defaultImage);
            listener.onErrorResponse(new VolleyError(isEmpty(url) ? "empty url" : "image fetching is off"));
            return null;
        }
        ViewListener forward = new ViewListener(view) {
            @Override
            void onBitmap(ImageContainer container, boolean isImmediate) {
                if (container.getBitmap() != null && progress != null) {
                    long size = container.getBitmap().getByteCount();
                    progress.onProgress(size, size);
                }
                listener.onResponse(container, isImmediate);
            }

            @Override
            void onError(VolleyError error) {
                listener.onErrorResponse(error);
            }
        };
        return start(view, url, forward, maxWidth, maxHeight);
    }

    /**
     * Puts a load result in view: the bitmap when ok and present, the default image when ok but not
     * there yet, the fail image when not ok. (immediate, as in ImageListener.onResponse, is not needed here.)
     */
    public void showResult(ImageView view, ImageContainer result, boolean ok, boolean immediate) {
        Bitmap bitmap = result == null ? null : result.getBitmap();
        if (ok && bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (ok) {
            setImage(view, defaultImage);
        } else {
            setImage(view, failImage != 0 ? failImage : defaultImage);
        }
    }

    /**
     * Fetches the full-size bitmap of url for the listener. The listener gets one response with the
     * bitmap, or one with a null bitmap when fetching is off, or an error.
     */
    public void saveImage(String url, final ImageListener listener) {
        if (isEmpty(url)) {
            listener.onErrorResponse(new VolleyError("empty url"));
            return;
        }
        if (!mayLoad(url, 0, 0)) {
            listener.onResponse(volleyLoader.new ImageContainer(null, url, null, null), true);
            return;
        }
        final ImageContainer[] holder = new ImageContainer[1];
        holder[0] = volleyLoader.get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                if (container.getBitmap() != null) {
                    pendingSaves.remove(container);
                    listener.onResponse(container, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                pendingSaves.remove(holder[0]);
                listener.onErrorResponse(error);
            }
        }, 0, 0);
        if (holder[0].getBitmap() == null) {
            pendingSaves.add(holder[0]);
        }
    }

    /** Cancels this loader's pending loads; their listeners are not called. */
    public void release() {
        List<ImageContainer> pending = new ArrayList<ImageContainer>(viewRequests.values());
        pending.addAll(pendingSaves);
        viewRequests.clear();
        pendingSaves.clear();
        for (ImageContainer container : pending) {
            container.cancelRequest();
        }
    }

    private void load(ImageView view, String url, final int loadingRes, final int failRes, int maxW, int maxH) {
        if (isEmpty(url) || !mayLoad(url, maxW, maxH)) {
            cancel(view);
            setImage(view, loadingRes);
            return;
        }
        final ImageView target = view;
        start(view, url, new ViewListener(view) {
            @Override
            void onBitmap(ImageContainer container, boolean isImmediate) {
                if (container.getBitmap() != null) {
                    target.setImageBitmap(container.getBitmap());
                } else {
                    setImage(target, loadingRes);
                }
            }

            @Override
            void onError(VolleyError error) {
                setImage(target, failRes);
            }
        }, maxW, maxH);
    }

    /** Starts the request, then drops the view's previous one (a recycled view must not get its old image). */
    private ImageContainer start(ImageView view, String url, ViewListener listener, int maxW, int maxH) {
        ImageContainer previous = viewRequests.remove(view);
        ImageContainer container = volleyLoader.get(url, listener, maxW, maxH);
        listener.container = container;
        if (previous != null && previous != container) {
            previous.cancelRequest();
        }
        if (container.getBitmap() == null) {
            viewRequests.put(view, container);
        }
        return container;
    }

    private void cancel(ImageView view) {
        ImageContainer previous = viewRequests.remove(view);
        if (previous != null) {
            previous.cancelRequest();
        }
    }

    private static boolean mayLoad(String url, int maxW, int maxH) {
        return isLocal(url) || !noImageMode || volleyLoader.isCached(url, maxW, maxH);
    }

    private static boolean isEmpty(String url) {
        return url == null || url.trim().length() == 0;
    }

    private static boolean isLocal(String url) {
        return url.startsWith("/") || url.startsWith("file:");
    }

    private static void setImage(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /** Forgets the view's request once it is done. */
    private abstract class ViewListener implements ImageListener {
        private final ImageView view;
        ImageContainer container;

        ViewListener(ImageView view) {
            this.view = view;
        }

        abstract void onBitmap(ImageContainer container, boolean isImmediate);

        abstract void onError(VolleyError error);

        @Override
        public final void onResponse(ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                forget(response);
            }
            onBitmap(response, isImmediate);
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            forget(container);
            onError(error);
        }

        private void forget(ImageContainer done) {
            if (done != null && viewRequests.get(view) == done) {
                viewRequests.remove(view);
            }
        }
    }

    /** Volley's loader; local files are read anew each time rather than put in the disk cache. */
    private static final class LocalAwareLoader extends com.android.volley.toolbox.ImageLoader {
        LocalAwareLoader(RequestQueue queue, ImageCache cache) {
            super(queue, cache);
        }

        @Override
        protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                ImageView.ScaleType scaleType, String cacheKey) {
            Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
            if (isLocal(requestUrl)) {
                request.setShouldCache(false);
            }
            return request;
        }
    }

    /** Decoded bitmaps, up to an eighth of the heap. */
    private static final class MemoryCache extends LruCache<String, Bitmap> implements ImageCache {
        MemoryCache() {
            super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
