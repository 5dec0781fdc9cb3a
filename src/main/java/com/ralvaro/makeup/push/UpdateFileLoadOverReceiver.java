/*
 * Reacts to the download manager's completion broadcast by resolving the finished download to a
 * local file path. When the path names an .apk, it posts a notification that opens the package
 * installer for that file and also starts the installer at once. Failed downloads, unresolved
 * paths and non-APK files end quietly, with at most a log line.
 */
package com.ralvaro.makeup.push;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;
import com.diu.makeup.R;

import java.io.File;

public class UpdateFileLoadOverReceiver extends BroadcastReceiver {

    /**
     * Tapping the notification opens the installer for contentUri. Title and prompt share one
     * string and the content text is empty. It is posted under a random id, so repeated
     * completions each add a notification.
     */
    private Notification notifyDownloadComplete(Uri contentUri){
        Context context = MakeUpApp.getAppContext();
        NotificationHelper helper = NotificationHelper.getInstance(context);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri,"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(MakeUpApp.getAppContext(), 0, intent, 0);
        Notification notification = NotificationHelper.getInstance(MakeUpApp.getAppContext()).buildNotification(context.getString(R.string.magichair_downed), context.getString(R.string.magichair_downed),"", pendingIntent);
        helper.postNotification(notification);
        return notification;
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            LogUtils.log("下载完成升级了"+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The extra defaults to -1 when absent, and any id of 0 or below is ignored.
            if (downloadId > 0) {
                DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // getUriForDownloadedFile returns null when the download did not succeed, and that
                // case is only logged.
                Uri downloadedPackageUri = downloader.getUriForDownloadedFile(downloadId);
                if(downloadedPackageUri==null)
                {
                    LogUtils.log("下载失败");
                }else {
                    String path = IoUtils.getPathFromUri(context,downloadedPackageUri);
                    if(path==null)
                    {
                        
                        return;
                    }
                    // Only paths ending in .apk go on; the match is case-sensitive.
                    if(!path.endsWith(".apk"))
                    {
                        
                        return;
                    }

                    File targetFile = new File(path);

                    // Both the notification and the direct install launch use a file Uri built
                    // from the resolved path.
                    notifyDownloadComplete(Uri.fromFile(targetFile));
                    LogUtils.log("文件的路径:"+targetFile.getAbsolutePath());
                    Intent installIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(targetFile),"application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        }
    }
}
