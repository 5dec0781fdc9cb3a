/*
 * Restores the package detail screen after a cancelled download. It shows a cancellation toast,
 * hides the progress panel, and brings back the download button with its download label and
 * background.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class DownloadCancelledRunnable implements Runnable
{
    final HairStylePackageDetailActivity activity;

    DownloadCancelledRunnable(HairStylePackageDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ToastUtils.show(activity, R.string.package_detail_download_cancelled);
        // Touches views directly, so it has to run on the UI thread.
        activity.downloadButton.setVisibility(View.VISIBLE);
        activity.progressPanel.setVisibility(View.GONE);
        activity.downloadButton.setText(R.string.package_detail_download);
        activity.downloadButton.setBackgroundResource(R.drawable.style_center_download);
    }
}
