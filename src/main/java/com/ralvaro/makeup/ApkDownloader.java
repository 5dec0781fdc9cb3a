/*
 * Starts a download of the given URL on whatever thread calls run. Below Ice Cream Sandwich it
 * posts OpenUrlRunnable to the main handler, so the link opens in an external viewer. Otherwise it
 * queues a DownloadManager request into the app's external files directory. When the SD card or
 * that directory is missing, it posts a toast runnable to the main thread instead.
 */
package com.ralvaro.makeup;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ralvaro.makeup.util.IoUtils;
import com.diu.makeup.R;

public class ApkDownloader implements Runnable {

    /**
     * Package-visible because OpenUrlRunnable reads it back from this object; it stays empty until
     * a constructor sets it.
     */
    String url = "";

    private String title = "";

    public ApkDownloader(String u) {
        url = u;
    }

    public ApkDownloader(String u, String title) {
        url = u;
        this.title = title;
    }

    @Override
    public void run() {
        DownloadManager downloadManager = (DownloadManager) MakeUpApp.getAppContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // 低版本系统不用downloadmanager，直接打开下载链接
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MakeUpApp.getMainHandler().post(new OpenUrlRunnable(this));
        } else {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // An empty or null title falls back to the downloading_magichair string.
            request.setTitle(TextUtils.isEmpty(title) ? MakeUpApp.getAppContext()
                    .getString(R.string.downloading_magichair) : title);

            if (IoUtils.isSdcardAvailable()) {
                if (MakeUpApp.getAppContext()
                        .getExternalFilesDir(null) != null) {
                    // Every download asks for the same file name, dbn.apk, in the external files
                    // directory.
                    request.setDestinationInExternalFilesDir(MakeUpApp.getAppContext(), null,
                            "dbn.apk");
                    downloadManager.enqueue(request);
                } else {
                    MakeUpApp.getMainHandler().post(new NoExternalDirHintRunnable(this));
                }
            } else {
                MakeUpApp.getMainHandler().post(new NoSdcardHintRunnable(this));
            }
        }

    }

}
