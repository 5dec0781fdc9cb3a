/*
 * Fetches a style's mask image into the bitmap cache unless the item already names an existing
 * mask file, then reports the step to the owning HairStyleDownloadTask.
 */
package com.ralvaro.makeup.hairdownload;

import android.text.TextUtils;

import com.ralvaro.makeup.cache.ImageDownloader;
import com.ralvaro.makeup.util.BitmapLoader;

import java.io.File;

class DownloadMaskTask implements Runnable {

	final HairStyleDownloadTask owner;

	DownloadMaskTask(HairStyleDownloadTask task) {
		owner = task;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(owner.item.getMaskPath())
				|| !(new File(owner.item.getMaskPath())).exists()) {
			String maskUrl = owner.store.getMaskUrl(owner.styleId);
			File maskDst = BitmapLoader.fileFor("mask_" + owner.styleId + ".jpg");
			// the current thread is in the pool thread
			owner.maskPath = ImageDownloader.download(maskUrl, maskDst);
			owner.log("Download Mask>>> From: " + maskUrl + "   To: " + owner.maskPath);
		}
		// Set even when the download was skipped or failed, so this step never holds the owner's
		// wait open.
		owner.maskDone = true;
		owner.checkReady();
	}
}
