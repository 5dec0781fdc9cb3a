// Stands in for the other apps that answer the app's startActivityForResult: the camera
// (MediaStore.ACTION_IMAGE_CAPTURE: the picture is the given file, copied to EXTRA_OUTPUT, or a
// thumbnail in the "data" extra when no output was asked for) and the gallery pickers (ACTION_PICK,
// ACTION_GET_CONTENT: the picked photo's media-store uri). Used by the phone runner's `result`.
package com.ralvaro.phone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Camera {

	/**
	 * Does what the other app does before it returns RESULT_OK for this request and gives the
	 * result data. A line for the screen goes to log[0].
	 */
	static Intent answer(Context ctx, Gallery gallery, Intent request, File file, String[] log)
			throws IOException {
		String action = request.getAction();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (file == null) {
				throw new IOException("the camera needs a picture: result OK FILE");
			}
			if (output == null) {
				Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (photo == null) {
					throw new IOException("not an image: " + file);
				}
				int w = Math.min(photo.getWidth(), 160);
				Bitmap thumb = Bitmap.createScaledBitmap(photo, w, Math.max(1, photo.getHeight() * w / photo.getWidth()), true);
				log[0] = "camera: thumbnail " + thumb.getWidth() + "x" + thumb.getHeight() + " in extra data";
				return new Intent("inline-data").putExtra("data", thumb);
			}
			copy(ctx, file, output);
			log[0] = "camera: " + file + " -> " + output;
			// The stock camera returns no data when it wrote to EXTRA_OUTPUT.
			return null;
		}
		if (file == null) {
			return null;
		}
		Uri uri = gallery == null ? null : gallery.uriOf(file);
		if (uri == null && gallery != null && Gallery.isImage(file.getName())) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		if (uri == null) {
			uri = Uri.fromFile(file);
		}
		log[0] = "picked: " + uri + " (" + file + ")";
		return new Intent().setData(uri);
	}

	static void copy(Context ctx, File from, Uri to) throws IOException {
		OutputStream out;
		if ("file".equals(to.getScheme()) || to.getScheme() == null) {
			File dest = new File(to.getPath());
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dest);
		} else {
			out = ctx.getContentResolver().openOutputStream(to);
		}
		InputStream in = new FileInputStream(from);
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}
}
