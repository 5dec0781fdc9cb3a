/*
 * Always downloads a style's original image into the bitmap cache, with no check for an existing
 * file, and stores the resulting path on the owning HairStyleDownloadTask.
 */
package com.ralvaro.makeup.hairdownload;

import com.ralvaro.makeup.cache.ImageDownloader;
import com.ralvaro.makeup.util.BitmapLoader;

import java.io.File;

class DownloadOrigTask implements Runnable {

	final HairStyleDownloadTask owner;

	DownloadOrigTask(HairStyleDownloadTask task) {
		owner = task;
	}

	@Override
	public void run() {
		String srcImageUrl = owner.store.getSourceUrl(owner.styleId);
		File srcImageDst = BitmapLoader.fileFor("orig_" + owner.styleId + ".jpg");
		owner.origPath = ImageDownloader.download(srcImageUrl, srcImageDst);
		owner.log("Download Orig>>> From: " + srcImageUrl + "   To: " + owner.origPath);

		// Set whatever download returned, so this step alone never keeps awaitItem waiting.
		owner.origDone = true;
		owner.checkReady();
	}
}
