/*
 * Fallback for old systems, posted by ApkDownloader: opens the downloader's url in whatever app
 * handles an ACTION_VIEW intent.
 */
package com.ralvaro.makeup;

import android.content.Intent;
import android.net.Uri;

class OpenUrlRunnable implements Runnable {

    final ApkDownloader downloader;

    OpenUrlRunnable(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(downloader.url));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MakeUpApp.getAppContext().startActivity(intent);
    }

}
