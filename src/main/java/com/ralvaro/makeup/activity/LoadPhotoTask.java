/*
 * Decodes the photo at a URI in the background and installs it in PhotoEditActivity on the main
 * thread. It stores the bitmap, redraws the preview and enables the rotate and scale buttons. It
 * then points imageUri at a new temp file in the cache dir and copies EXIF data to it. The
 * activity is held weakly, so a closed screen drops the result.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {
	
	WeakReference<PhotoEditActivity> activityRef = null;
	
	Uri uri = null;
	
	public LoadPhotoTask(PhotoEditActivity activity, Uri loadUri) {
		super();
		activityRef = new WeakReference<PhotoEditActivity>(activity);
		uri = loadUri;
	}
	
	public Bitmap loadBitmap(Void... params) {
		// With no URI nothing is decoded, and the callback ignores the null bitmap.
		if (uri == null) {
			return null;
		}
		
		// Requests a sampled decode with 720 by 720 as the target size.
		return BitmapLoader.decodeSampledBitmap(MakeUpApp.getAppContext().getContentResolver(), 
		  uri, 720, 720, 1);
	}
	
	@Override
	public Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}
	
	protected void onBitmapLoaded(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		PhotoEditActivity activity = activityRef.get();
		
		// A closed screen or a failed decode leaves the buttons and imageUri untouched.
		if (activity == null || bitmap == null) {
			return;
		} else {
			activity.bitmap = bitmap;
			activity.renderPreview();
			activity.rotateButton.setEnabled(true);
			activity.scaleButton.setEnabled(true);
			
			File cacheDir = activity.getCacheDir();
			
			try {
				// A new temp file in the cache dir becomes the working image URI; if creating it
				// fails, the screen closes rather than write its edits over the original photo.
				File tempFile = File.createTempFile("dbn_orig_" + System.currentTimeMillis(), ".jpg", cacheDir);
				Uri tempUri = Uri.fromFile(tempFile);
				activity.imageUri = tempUri;
				activity.copyExifProperties(tempUri);
			} catch (IOException e) {
				ToastUtils.show(activity, R.string.save_failure);
				activity.finish();
			}
		}
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		onBitmapLoaded(bitmap);
	}
	
}
