/*
 * Resets the package detail screen after a failed download: shows a failure toast, hides the
 * progress panel and shows the download button again with a retry label.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class DownloadFailedRunnable implements Runnable
{
    final HairStylePackageDetailActivity activity;

    DownloadFailedRunnable(HairStylePackageDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ToastUtils.show(activity, R.string.package_detail_download_failed);
        activity.downloadButton.setVisibility(View.VISIBLE);
        activity.progressPanel.setVisibility(View.GONE);
        // Only the label changes; unlike the cancelled case, the button background is left as it
        // was.
        activity.downloadButton.setText(R.string.package_detail_download_again);
    }
}
