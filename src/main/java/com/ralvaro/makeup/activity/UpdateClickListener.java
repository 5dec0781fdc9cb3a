/*
 * Closes the dialog, then runs an ApkDownloader for the stored path directly inside the click
 * callback, on the thread that delivers the click rather than a new one.
 */
package com.ralvaro.makeup.activity;

import android.content.DialogInterface;

import com.ralvaro.makeup.ApkDownloader;

class UpdateClickListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;
	
	final String path;
	
	UpdateClickListener(SettingsActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		new ApkDownloader(path).run();
	}

}
