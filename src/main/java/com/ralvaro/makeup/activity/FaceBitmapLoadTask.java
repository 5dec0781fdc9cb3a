/*
 * AsyncTask that loads a bitmap from a content URI with BitmapLoader in the background. Back on
 * the main thread, it shows the bitmap in the face detection activity, stores it as the activity's
 * bitmap and starts a FaceDetectTask. The activity is held weakly. A null URI, a null bitmap or a
 * collected activity ends the chain before detection.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.BitmapLoader;

import java.lang.ref.WeakReference;

class FaceBitmapLoadTask extends AsyncTask<Void, Integer, Bitmap> {

	WeakReference<FaceDetectionActivity> activityRef = null;
	Uri uri = null;

	public FaceBitmapLoadTask(FaceDetectionActivity activity, Uri uri) {
		activityRef = new WeakReference<FaceDetectionActivity>(activity);
		this.uri = uri;
	}

	public Bitmap decodeBitmap(Void... params) {
		Bitmap bmp = null;
		if (this.uri != null) {
			bmp = BitmapLoader.load(
					MakeUpApp.getAppContext().getContentResolver(), uri);
		}
		return bmp;
	}

	protected void showResult(Bitmap result) {
		super.onPostExecute(result);

		FaceDetectionActivity activity = activityRef.get();
		if (activity != null && result != null) {

			activity.imageView.setImageBitmap(result);
			activity.bitmap = result;

			FaceDetectTask task = new FaceDetectTask(activity);
			task.execute();
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showResult(result);
	}
}
