/*
 * Switches the package detail screen back from the progress panel to the action button. The button
 * gets the use label and use background in place of the download ones.
 */
package com.ralvaro.makeup.activity;

import android.view.View;

import com.diu.makeup.R;

class ShowUseButtonRunnable implements Runnable
{
    final HairStylePackageDetailActivity activity;

    ShowUseButtonRunnable(HairStylePackageDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.downloadButton.setVisibility(View.VISIBLE);
        activity.progressPanel.setVisibility(View.GONE);
        activity.downloadButton.setText(R.string.package_detail_use);
        activity.downloadButton.setBackgroundResource(R.drawable.style_center_use);
    }
}
