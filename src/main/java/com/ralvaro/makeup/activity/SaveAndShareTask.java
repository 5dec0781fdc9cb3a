/*
 * Draws the given editor view into a new bitmap in the background, saves it with BitmapLoader,
 * then reports the outcome on the main thread. After a save it copies the JSON file beside the
 * editor's image to sit next to the saved file. It then opens SaveShareActivity, passing true only
 * when that copy succeeded.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

import java.io.File;

class SaveAndShareTask extends AsyncTask<View, Void, String>{
	
	final MakeupEditorActivity editorActivity;
	
	SaveAndShareTask(MakeupEditorActivity activity) {
		editorActivity = activity;
	}
	
	private String toJsonPath(String path) {
		// Swaps the last extension for .json: /a/b.jpg becomes /a/b.json, and a path with no dot
		// just gains .json.
		int lastPointPos = path.lastIndexOf(".");
		return lastPointPos != -1 ? path.substring(0, lastPointPos) + ".json" : path + ".json";
	}
	
	@Override
	protected String doInBackground(View... params) {
		return saveViewAsImage(params);	
	}
	
	protected String saveViewAsImage(View... params) {
		String savePath = null;
		if (params[0]!= null) {
			// Sized to the view's current layout, so drawing captures what the view shows.
			Bitmap newbitmap = Bitmap.createBitmap(params[0].getWidth(), params[0].getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newbitmap);			
			params[0].draw(canvas);
			savePath = BitmapLoader.saveBitmapToFile(MakeUpApp.getAppContext(), newbitmap, ExifInterface.ORIENTATION_UNDEFINED, true);
			// Recycled after writing, since only the saved path is returned.
			newbitmap.recycle();
		}
		
		return savePath;
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleSaveResult(result);
	}
	
	protected void handleSaveResult(String result) {
		if (result != null) {
			
			ToastUtils.show(MakeUpApp.getAppContext(), R.string.save_success);
			if (IoUtils.copyFileIfExists(toJsonPath(editorActivity.imageUri.getPath()), toJsonPath(result)))
			    SaveShareActivity.start(editorActivity, Uri.fromFile(new File(result)), true);
			else
				SaveShareActivity.start(editorActivity, Uri.fromFile(new File(result)));
			
		} else {
			ToastUtils.show(MakeUpApp.getAppContext(), R.string.save_failure);
		}
	}
	
}
