/*
 * AsyncTask that loads an image URI into a GLImageView. onPreExecute shows a loading dialog when
 * the view's context is an Activity. doInBackground returns the bitmap cached under the URI's
 * category and URL, or else decodes a sampled copy and caches it. onPostExecute dismisses the
 * dialog, sets and renders the image, and reports success with width and height or reports
 * failure. The view and handler are held weakly.
 */
package com.ralvaro.makeup.hairdownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.makeup.LoadingDialogManager;
import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.cache.BitmapCacheManager;
import com.ralvaro.makeup.cache.ImageInfo;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.HandlerMessenger;
import com.diu.makeup.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
	
	/* data model */
	private Uri uri = null;
	private BitmapCacheManager bitmapCache = null;
	
	/* UI component */
	private WeakReference<GLImageView> viewRef = null;
	private WeakReference<Handler> handlerRef = null;
	
	
	public LoadImageTask(Uri uri, GLImageView view, Handler handler) {
		
		super();
		
		this.uri = uri;
		this.viewRef = new WeakReference<GLImageView>(view);
		// Reads the view's context here, so the view must not be null when the task is built.
		this.bitmapCache = BitmapCacheManager.getInstance(view.getContext());
		this.handlerRef = new WeakReference<Handler>(handler);
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		ImageInfo imgInfo = ImageInfo.createWithUrl(uri.toString());
		CacheableBitmapDrawable dwl = bitmapCache.getBitmap(imgInfo.getCategory(), imgInfo.getUrl());
		Bitmap bitmap = null;
		if (dwl != null && dwl.getBitmap() != null) {
			bitmap = dwl.getBitmap();
		} else {
			// Decode the image and keep it in the cache.
			bitmap = BitmapLoader.decodeSampledBitmap(MakeUpApp.getAppContext().getContentResolver(), uri, 720, 720, 1);
			if (null != bitmap) {
				bitmapCache.putToCache(bitmap, imgInfo.getCategory(), imgInfo.getUrl());
			}
		} 
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		
		super.onPostExecute(result);
		LoadingDialogManager.getInstance().dismiss();
		if (null != result) {
			GLImageView view = viewRef.get();
			if (null != view) {
				view.setImage(result);
				// Manually refresh GLSurfaceView.
				view.requestRender();
			}
			// Success is reported with width as arg1 and height as arg2 even when the view has
			// already been collected.
			HandlerMessenger.send(handlerRef.get(), R.id.msg_base_image_load_success, result.getWidth(), result.getHeight(), null);
		} else {
			HandlerMessenger.send(handlerRef.get(), R.id.msg_base_image_load_failure, 0, 0, null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		GLImageView view = viewRef.get();
		if (null != view) {
			Context context  = view.getContext();
			if (context instanceof Activity) {
				Activity activity = (Activity)context;
				String msg = MakeUpApp.getAppContext().getString(R.string.loading_img);
				// Any dialog the manager already shows is closed first, so only the new loading
				// dialog remains.
				LoadingDialogManager.getInstance().dismiss();
				LoadingDialogManager.getInstance().show(activity, R.drawable.tips_loading, msg, true);				
			}
		}
	}
	
}
