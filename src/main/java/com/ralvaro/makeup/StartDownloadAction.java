package com.ralvaro.makeup;

import android.app.Activity;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

/**
 * Confirm action of the prompt in UpdateHelper. It runs ApkDownloader directly on the calling
 * thread, then shows the downloading_dbn toast on the activity.
 */
final class StartDownloadAction implements Runnable {

    final String url;
    final String title;
    final Activity activity;

    StartDownloadAction(String url, String title, Activity activity) {
        this.url = url;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Called directly, not on a new thread, so the request is queued or a hint is posted
        // before the toast appears.
        new ApkDownloader(url, title).run();
        ToastUtils.show(activity, R.string.downloading_dbn);
    }

}
