/*
 * Reads, writes and deletes local files and saves bitmaps as JPEG, reporting failures through
 * empty strings, false, null or printed stack traces rather than exceptions. readText builds on
 * readBytes. writeText delegates to writeTextAppend with append off, and both write paths create
 * missing parent directories before opening the output stream.
 */
package com.prinodor.haowan.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * An empty path, a missing file and an unreadable file all give an empty string, so callers
     * cannot tell them from an empty file. Bytes are decoded with the platform default charset.
     */
    public static String readText(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        File f = new File(filePath);

        if (f.exists()) {
            byte[] bytes = readBytes(f);

            // readBytes returns null when the file cannot be read
            if (bytes == null) {
                return "";
            }

            return new String(bytes);
        }

        return "";
    }

    public static void writeText(String filePath, String content) {
        writeTextAppend(filePath, content, false);
    }

    /**
     * With append false the existing file is truncated. Content is encoded with the platform
     * default charset, and the stream is closed in finally even when the write fails.
     */
    public static void writeTextAppend(String filePath, String content, boolean append) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File f = new File(filePath);

        File pf = f.getParentFile();

        if (!pf.exists()) {

            pf.mkdirs();
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(filePath), append);
            output.write(content.getBytes());

        } catch (FileNotFoundException fe) {

            fe.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            if (output != null) {

                try {

                    output.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Always compresses as JPEG at quality 80, whatever extension the path has. It returns true
     * only when compress reports success; on failure it deletes the file so no partial image
     * remains.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {

        File f = new File(path);

        File pf = new File(f.getParent());

        if (!pf.exists()) {

            pf.mkdirs();
        }

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        FileOutputStream fOut = null;

        try {

            fOut = new FileOutputStream(f);

            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)) {
                return true;
            }

            f.delete();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            f.delete();

        } finally {

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Copies the file through a 1024-byte buffer into an in-memory array, so the whole file is
     * held in memory. Returns null on any open or read failure, which readText turns into an empty
     * string.
     */
    public static byte[] readBytes(File f) {

        try (FileInputStream fi = new FileInputStream(f)) {

            ByteArrayOutputStream bo = new ByteArrayOutputStream(1000);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fi.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.close();
            return bo.toByteArray();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Children are deleted depth-first before their directory because File.delete only removes
     * empty directories. When listFiles returns null, the directory still gets one delete attempt.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();

            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    /**
     * Returns true whenever a regular file existed at the path, without checking what delete
     * returned. Directories, missing files and empty paths give false.
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;

        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);

            if (f.isFile() && f.exists()) {
                f.delete();
                flag = true;
            }
        }

        return flag;
    }
}
