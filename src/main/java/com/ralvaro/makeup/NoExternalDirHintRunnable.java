/*
 * Posted by ApkDownloader when the external files directory is unavailable. It shows the same
 * no_sdcard_hint toast as NoSdcardHintRunnable and never reads the stored downloader.
 */
package com.ralvaro.makeup;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class NoExternalDirHintRunnable implements Runnable {

    final ApkDownloader downloader;

    NoExternalDirHintRunnable(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        ToastUtils.show(MakeUpApp.getAppContext(), R.string.no_sdcard_hint);
    }

}
