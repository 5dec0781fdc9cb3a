package com.ralvaro.makeup.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Decoding and saving bitmaps, and the files of the hair dir.
 */
public class BitmapLoader {

    private static InputStream open(ContentResolver cr, Uri uri) throws FileNotFoundException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return cr.openInputStream(uri);
    }

    private static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options opts) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = open(cr, uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, opts);
        } catch (FileNotFoundException | RuntimeException | OutOfMemoryError e) {
            LogUtils.log("BitmapLoader", "decode " + uri + " failed: " + e);
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /** The whole image, or null. */
    public static Bitmap load(ContentResolver cr, Uri uri) {
        return decode(cr, uri, null);
    }

    public static Bitmap load(Context ctx, Uri uri) {
        return load(ctx.getContentResolver(), uri);
    }

    /** Options with only outWidth/outHeight filled (-1 when the image cannot be read). */
    public static BitmapFactory.Options decodeBounds(ContentResolver cr, Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.outWidth = -1;
        opts.outHeight = -1;
        decode(cr, uri, opts);
        opts.inJustDecodeBounds = false;
        return opts;
    }

    public static BitmapFactory.Options decodeBounds(Context ctx, Uri uri) {
        return decodeBounds(ctx.getContentResolver(), uri);
    }

    /**
     * Options whose inSampleSize is the ratio (rounded up) by which a w x h image must shrink to
     * fit in maxW x maxH; 1 when it fits already.
     */
    public static BitmapFactory.Options calculateSampleOptions(int w, int h, int maxW, int maxH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sample = 1;
        if (maxW > 0 && maxH > 0) {
            sample = Math.max((w + maxW - 1) / maxW, (h + maxH - 1) / maxH);
        }
        opts.inSampleSize = Math.max(1, sample);
        return opts;
    }

    /**
     * Options for decoding the image at uri within maxW x maxH: inSampleSize is the smallest
     * power of two that makes it fit.
     */
    public static BitmapFactory.Options getSampleOptions(ContentResolver cr, Uri uri, int maxW, int maxH) {
        BitmapFactory.Options bounds = decodeBounds(cr, uri);
        int ratio = calculateSampleOptions(bounds.outWidth, bounds.outHeight, maxW, maxH).inSampleSize;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (opts.inSampleSize < ratio) {
            opts.inSampleSize *= 2;
        }
        return opts;
    }

    /**
     * The image at uri decoded no larger than maxW x maxH (a power-of-two sample, at least
     * minSample), or null.
     */
    public static Bitmap decodeSampledBitmap(ContentResolver cr, Uri uri, int maxW, int maxH, int minSample) {
        BitmapFactory.Options opts = getSampleOptions(cr, uri, maxW, maxH);
        opts.inSampleSize = Math.max(opts.inSampleSize, minSample);
        return decode(cr, uri, opts);
    }

    public static Bitmap load(ContentResolver cr, Uri uri, int maxW, int maxH, int minSample) {
        return decodeSampledBitmap(cr, uri, maxW, maxH, minSample);
    }

    /** A w x h thumbnail (centre crop) of the image at uri, or null. */
    public static Bitmap decodeScaledBitmap(Context ctx, Uri uri, int w, int h) {
        Bitmap b = decodeSampledBitmap(ctx.getContentResolver(), uri, w * 2, h * 2, 1);
        if (b == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(b, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The asset image named name, or null. */
    public static Bitmap decodeAsset(Context ctx, String name) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtils.log("BitmapLoader", "no asset " + name);
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Saves the bitmap as a JPEG in the camera dir, with the EXIF orientation when one is
     * given; when scan is true the media scanner is told of it. The path, or null.
     */
    public static String saveBitmapToFile(Context ctx, Bitmap bitmap, int exifOrientation, boolean scan) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = IoUtils.appDir(StoragePaths.cameraDir, "camera");
        if (dir == null) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                IoUtils.close(out);
                file.delete();
                return null;
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.log("BitmapLoader", "save failed: " + e);
            IoUtils.close(out);
            file.delete();
            return null;
        } finally {
            IoUtils.close(out);
        }
        if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
                exif.saveAttributes();
            } catch (IOException e) {
                LogUtils.log("BitmapLoader", "exif not written: " + e);
            }
        }
        if (scan && ctx != null) {
            MediaScannerConnection.scanFile(ctx, new String[] { file.getAbsolutePath() },
                    new String[] { "image/jpeg" }, null);
        }
        return file.getAbsolutePath();
    }

    /** A File named name in the hair dir (made if needed), or null. */
    public static File fileFor(String name) {
        File dir = IoUtils.appDir(StoragePaths.magicHairDir, "magic_hair");
        return dir == null ? null : new File(dir, name);
    }

    /** The MIME type of the content at uri, from the resolver or the file extension. */
    public static String mimeTypeOf(Uri uri) {
        String type = null;
        if ("content".equals(uri.getScheme()) && MakeUpApp.getAppContext() != null) {
            type = MakeUpApp.getAppContext().getContentResolver().getType(uri);
        }
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            }
        }
        return type == null ? "application/octet-stream" : type;
    }
}
