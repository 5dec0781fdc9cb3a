/*
 * Posted by ApkDownloader on the main handler when the SD card is unavailable. It shows the
 * no_sdcard_hint toast and never reads the stored downloader.
 */
package com.ralvaro.makeup;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class NoSdcardHintRunnable implements Runnable {

    final ApkDownloader downloader;

    NoSdcardHintRunnable(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        ToastUtils.show(MakeUpApp.getAppContext(), R.string.no_sdcard_hint);
    }

}
