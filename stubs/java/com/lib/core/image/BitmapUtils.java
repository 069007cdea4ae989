// Stand-in for the outside image library's BitmapUtils (the real library is not available here).
package com.lib.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the image file at {@code path}, sampled down by a power of two so that it is no
     * smaller than needed to fill {@code reqWidth}x{@code reqHeight}. Returns null if it can't be decoded.
     * The first argument (unused) is always null at the call site.
     */
    public static Bitmap decodeBitmap(Object unused, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
