// Stands in for the phone's media store (MediaStore images, authority "media"): the phone runner
// registers it with Robolectric's ContentResolver and inserts a row for each photo of PHOTO_DIR.
package com.ralvaro.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Keeps image rows in one SQLite table. insert fills in any missing name, type, size, bucket and
 * date columns from the file at _data. query, update and delete narrow to the row id at the end of
 * a uri. openFile and pathOf open a row's _data file, and the scan_file call adds an image file
 * unless uriOf already finds it. Every uri reaches the same table whatever its path, unlike
 * Android's media store, which routes by volume and media type.
 */
public class Gallery extends ContentProvider {

	static final String TABLE = "images";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database is in memory, so its rows last only as long as this provider object, unlike
		// the media store's, which persist on the device.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
				+ " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, width INTEGER,"
				+ " height INTEGER, orientation INTEGER DEFAULT 0, bucket_id TEXT,"
				+ " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
				+ " datetaken INTEGER, description TEXT)");
		return true;
	}

	/** The row id in a uri such as content://media/external/images/media/7, or -1. */
	private static long idOf(Uri uri) {
		try {
			return ContentUris.parseId(uri);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		long id = idOf(uri);
		if (id >= 0) {
			selection = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		}
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		Cursor c = query(uri, new String[] { MediaStore.MediaColumns.MIME_TYPE }, null, null, null);
		if (c.moveToFirst()) {
			type = c.getString(0);
		}
		c.close();
		return type != null ? type : "vnd.android.cursor.dir/image";
	}

	/** Fills the columns a real media scanner fills from the file at _data when they are absent. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		String data = v.getAsString(MediaStore.MediaColumns.DATA);
		long now = System.currentTimeMillis();
		if (data != null) {
			File f = new File(data);
			File dir = f.getAbsoluteFile().getParentFile();
			putIfAbsent(v, MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
			putIfAbsent(v, MediaStore.MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
			putIfAbsent(v, MediaStore.MediaColumns.MIME_TYPE, mimeOf(f.getName()));
			putIfAbsent(v, MediaStore.MediaColumns.SIZE, f.length());
			putIfAbsent(v, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir == null ? "" : dir.getName());
			putIfAbsent(v, MediaStore.Images.Media.BUCKET_ID,
					String.valueOf(dir == null ? 0 : dir.getPath().toLowerCase(Locale.ROOT).hashCode()));
			putIfAbsent(v, MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
			putIfAbsent(v, MediaStore.Images.Media.DATE_TAKEN, f.lastModified());
		}
		putIfAbsent(v, MediaStore.MediaColumns.DATE_ADDED, now / 1000);
		long id = db.insert(TABLE, null, v);
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	private static void putIfAbsent(ContentValues v, String key, Object value) {
		if (v.containsKey(key)) {
			return;
		}
		if (value instanceof Long) {
			v.put(key, (Long) value);
		} else {
			v.put(key, (String) value);
		}
	}

	static String mimeOf(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".webp")) {
			return "image/webp";
		}
		if (n.endsWith(".bmp")) {
			return "image/bmp";
		}
		return "image/jpeg";
	}

	static boolean isImage(String name) {
		return name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)$");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = idOf(uri);
		if (id >= 0) {
			selection = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		}
		int n = db.delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long id = idOf(uri);
		if (id >= 0) {
			selection = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		}
		int n = db.update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/** The file of one row (content://media/external/images/media/ID), as the media store opens it. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = pathOf(uri);
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * MediaStore.scanFile (also run by Intent for a camera's file:// EXTRA_OUTPUT): the scanner
	 * adds an image file at path arg, if not known yet, and answers its uri in EXTRA_STREAM.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method) || arg == null) {
			return super.call(method, arg, extras);
		}
		File f = new File(arg);
		Uri uri = uriOf(f);
		if (uri == null && f.exists() && isImage(f.getName())) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}

	/** The _data path of a row, or null. */
	String pathOf(Uri uri) {
		if (idOf(uri) < 0) {
			return null;
		}
		String path = null;
		Cursor c = query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (c.moveToFirst()) {
			path = c.getString(0);
		}
		c.close();
		return path;
	}

	/** The content uri of the row whose _data is this file, or null. */
	Uri uriOf(File file) {
		Uri uri = null;
		Cursor c = db.query(TABLE, new String[] { "_id" }, "_data=?",
				new String[] { file.getAbsolutePath() }, null, null, null);
		if (c.moveToFirst()) {
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		}
		c.close();
		return uri;
	}
}
