/*
 * Shows a download progress value on the package detail screen. If the progress panel is not
 * visible yet, it first swaps the download button for the panel.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

class UpdateDownloadProgressRunnable implements Runnable
{
    final HairStylePackageDetailActivity activity;
    final int progress;

    UpdateDownloadProgressRunnable(HairStylePackageDetailActivity activity, int progress)
    {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        if (activity.progressPanel.getVisibility() != View.VISIBLE) {
             activity.downloadButton.setVisibility(View.GONE);
             activity.progressPanel.setVisibility(View.VISIBLE);
        }
        // Values over 100 are capped, so 130 shows as 100; values below 0 pass through unchanged.
        int pro = (progress > 100) ? 100 : progress;
        activity.progressBar.setProgress(pro);
    }
}
