package com.ralvaro.makeup;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5ScratchTest {
    @Test
    public void probe() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Holiday/");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        System.out.println("H5 uri=" + uri);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Cursor c0 = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null); c0.moveToFirst(); String path = c0.getString(0); c0.close();
        new java.io.File(path).getParentFile().mkdirs();
        try (OutputStream os = new java.io.FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.JPEG, 90, os); }
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (c.moveToNext()) System.out.println("H5 row " + c.getString(0) + " | " + c.getString(1) + " | " + c.getLong(2) + " len=" + new java.io.File(c.getString(1)).length());
        c.close();
        long id = android.content.ContentUris.parseId(uri);
        Bitmap t = null; try { t = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null); } catch (Throwable ex) { System.out.println("H5 thumb fail " + ex); }
        System.out.println("H5 thumb=" + (t == null ? null : t.getWidth() + "x" + t.getHeight()));
        android.media.ExifInterface e = new android.media.ExifInterface(path);
        System.out.println("H5 exif ok " + e.getAttribute(android.media.ExifInterface.TAG_MAKE));
    }
}
