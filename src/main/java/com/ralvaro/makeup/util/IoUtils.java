package com.ralvaro.makeup.util;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.StoragePaths;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files, streams and the app's storage dirs.
 */
public class IoUtils {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The dir at sdPath when the card is mounted and the dir can be made there, else
     * &lt;filesDir&gt;/internalName; null if neither can be made.
     */
    static File appDir(String sdPath, String internalName) {
        if (isSdcardAvailable() && sdPath != null) {
            File dir = new File(sdPath);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        Context ctx = MakeUpApp.getAppContext();
        if (ctx == null) {
            return null;
        }
        File dir = new File(ctx.getFilesDir(), internalName);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * Absolute path for a file named name: in the app's private files dir when external is false,
     * else in the system dir on the card. The parent dir is made.
     */
    public static String getFilePath(String name, boolean external) {
        File dir = external ? appDir(StoragePaths.systemDir, ".system")
                : MakeUpApp.getAppContext().getFilesDir();
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Copies in to out, then flushes and closes out (in stays open). False on any IOException.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        if (in == null || out == null) {
            close(out);
            return false;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.log("IoUtils", "copy failed: " + e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Null-safe close that swallows the IOException. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Makes a new empty file named name in the temp dir and returns its path, or null.
     */
    public static String createCacheFile(String name) {
        File dir = appDir(StoragePaths.magicHairTempDir, "magichair_temp_dir");
        if (dir == null) {
            return null;
        }
        File f = new File(dir, name);
        try {
            if (f.exists() || f.createNewFile()) {
                return f.getAbsolutePath();
            }
        } catch (IOException e) {
            LogUtils.log("IoUtils", "createCacheFile failed: " + e);
        }
        return null;
    }

    /**
     * Copies src to dst when src is a file; true only if it was copied.
     */
    public static boolean copyFileIfExists(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return copy(in, new FileOutputStream(dst));
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * The file path behind a file:// or content:// Uri (a DownloadManager download's local uri,
     * else the _data or local_filename column), or null.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor c = null;
        try {
            if ("downloads".equals(uri.getAuthority())) {
                // a DownloadManager uri: ask the DownloadManager where it wrote the file
                DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                c = dm.query(new DownloadManager.Query().setFilterById(ContentUris.parseId(uri)));
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String local = i < 0 ? null : c.getString(i);
                    if (local != null) {
                        return getPathFromUri(ctx, Uri.parse(local));
                    }
                }
                return null;
            }
            c = ctx.getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                for (String col : new String[] { "_data", "local_filename" }) {
                    int i = c.getColumnIndex(col);
                    if (i >= 0 && c.getString(i) != null) {
                        return c.getString(i);
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtils.log("IoUtils", "getPathFromUri failed: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
