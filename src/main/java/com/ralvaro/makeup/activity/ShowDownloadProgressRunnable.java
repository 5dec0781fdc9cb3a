/*
 * Hides the download button and shows the progress panel in its place on the package detail
 * screen.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

class ShowDownloadProgressRunnable implements Runnable
{
    final HairStylePackageDetailActivity activity;

    ShowDownloadProgressRunnable(HairStylePackageDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.downloadButton.setVisibility(View.GONE);
        activity.progressPanel.setVisibility(View.VISIBLE);
    }
}
