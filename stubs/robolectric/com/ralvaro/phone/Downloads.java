// Stands in for the phone's download service: Robolectric's DownloadManager shadow keeps the queued
// requests; this finishes one (fetches its URL, a loopback one as it is and any other from the
// stand-in server at the same path, writes the file where the request asked, marks it successful
// or failed, broadcasts DOWNLOAD_COMPLETE) and answers content://downloads/all_downloads/ID, the
// uri DownloadManager.getUriForDownloadedFile hands out, with the file's path and contents.
package com.ralvaro.phone;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Downloads extends ContentProvider {

	/** Finished downloads: id to file. */
	static final Map<Long, File> files = new HashMap<Long, File>();
	/** Ids already finished. */
	static final Map<Long, Integer> done = new HashMap<Long, Integer>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Finishes the newest queued download that is not finished yet: the file comes from the URL when
	 * it is a loopback one, else from the stand-in server at the URL's path (the server plays the
	 * web). Returns a line for the screen, or null when nothing is queued.
	 */
	static String finishLast(Context ctx, String serverBase) {
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = Shadow.extract(dm);
		long id = -1;
		long last;
		try {
			java.lang.reflect.Field counter = ShadowDownloadManager.class.getDeclaredField("queueCounter");
			counter.setAccessible(true);
			last = counter.getLong(null);
		} catch (ReflectiveOperationException e) {
			last = 10000;
		}
		for (long i = 0; i <= last; i++) {
			if (sdm.getRequest(i) != null && !done.containsKey(i)) {
				id = i;
			}
		}
		if (id < 0) {
			return null;
		}
		DownloadManager.Request req = sdm.getRequest(id);
		ShadowDownloadManager.ShadowRequest sreq = Shadow.extract(req);
		Uri src = sreq.getUri();
		Uri dest = sreq.getDestination();
		String fetched = fetchUrl(src, serverBase);
		File file = null;
		if (dest != null && "file".equals(dest.getScheme())) {
			file = new File(dest.getPath());
		} else {
			String name = src.getLastPathSegment();
			file = new File(ctx.getExternalFilesDir("Download"), name == null ? "download_" + id : name);
		}
		int status = DownloadManager.STATUS_FAILED;
		String line;
		try {
			byte[] body = get(fetched);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			out.write(body);
			out.close();
			status = DownloadManager.STATUS_SUCCESSFUL;
			sreq.setTotalSize(body.length);
			sreq.setBytesSoFar(body.length);
			files.put(id, file);
			line = "download " + id + ": " + src + " (from " + fetched + ") -> " + file + " (" + body.length + " bytes)";
		} catch (IOException e) {
			line = "download " + id + " failed: " + src + " (from " + fetched + "): " + e;
		}
		sreq.setStatus(status);
		done.put(id, status);
		Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		ctx.sendBroadcast(intent);
		return line;
	}

	/** The URL fetched for a download: loopback URLs as they are, others at the server's base. */
	static String fetchUrl(Uri src, String serverBase) {
		String host = src.getHost() == null ? "" : src.getHost();
		if (serverBase == null || host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]")) {
			return src.toString();
		}
		String path = src.getEncodedPath() == null ? "" : src.getEncodedPath();
		String query = src.getEncodedQuery() == null ? "" : "?" + src.getEncodedQuery();
		return serverBase.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "") + query;
	}

	static byte[] get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(30000);
		int code = c.getResponseCode();
		if (code != 200) {
			c.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = c.getInputStream();
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static File fileOf(Uri uri) {
		try {
			return files.get(ContentUris.parseId(uri));
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] all = { "_id", "_data", "local_filename", "_display_name", "title", "mimetype",
				"_size", "status", "local_uri" };
		String[] cols = projection != null ? projection : all;
		MatrixCursor c = new MatrixCursor(cols);
		File f = fileOf(uri);
		if (f != null) {
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				String col = cols[i];
				if (col.equals("_id")) {
					row[i] = ContentUris.parseId(uri);
				} else if (col.equals("_data") || col.equals("local_filename")) {
					row[i] = f.getAbsolutePath();
				} else if (col.equals("_display_name") || col.equals("title")) {
					row[i] = f.getName();
				} else if (col.equals("mimetype") || col.equals("mime_type")) {
					row[i] = getType(uri);
				} else if (col.equals("_size")) {
					row[i] = f.length();
				} else if (col.equals("status")) {
					row[i] = DownloadManager.STATUS_SUCCESSFUL;
				} else if (col.equals("local_uri")) {
					row[i] = Uri.fromFile(f).toString();
				}
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		File f = fileOf(uri);
		if (f != null && f.getName().endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return f == null ? null : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File f = fileOf(uri);
		if (f == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
