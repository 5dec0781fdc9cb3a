/*
 * Shows a save failure toast on the main thread through the editor that the save callback still
 * references; if that editor has been collected, no toast appears.
 */
package com.ralvaro.makeup.activity;

import android.app.Activity;

import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;

class SaveFailedRunnable implements Runnable
{
    final SaveBitmapRunnable owner;

    SaveFailedRunnable(SaveBitmapRunnable saveBitmapRunnable)
    {
        this.owner = saveBitmapRunnable;
    }

    @Override
    public void run()
    {
        Activity activity = owner.owner.activityRef.get();

        if (activity != null)
        {
            ToastUtils.show(activity, R.string.save_failure);
        }
    }
}
