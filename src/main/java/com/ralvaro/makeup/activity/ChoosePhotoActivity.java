package com.ralvaro.makeup.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvaro.makeup.StoragePaths;

import java.io.File;

/**
 * Takes a photo with the camera app into a new JPEG in StoragePaths.cameraDir and returns its
 * file uri as the result data. A cancelled or empty shot finishes with RESULT_CANCELED.
 */
public class ChoosePhotoActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;
	private static final String PHOTO_PATH = "photo_path";

	private File photoFile = null;

	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ChoosePhotoActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a recreation the camera is already running: only the target file is restored.
		if (savedInstanceState != null && savedInstanceState.getString(PHOTO_PATH) != null) {
			photoFile = new File(savedInstanceState.getString(PHOTO_PATH));
			return;
		}

		File dir = new File(StoragePaths.cameraDir);
		dir.mkdirs();
		photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Given as clip data too, so the platform passes the file uri on as is instead of
		// turning it into a media-store uri through a media scan.
		intent.setClipData(ClipData.newRawUri("", output));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString(PHOTO_PATH, photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
		} else {
			if (photoFile != null) {
				photoFile.delete();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
