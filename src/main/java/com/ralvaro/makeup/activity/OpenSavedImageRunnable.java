/*
 * After a successful save, opens the save and share screen for the written file. The hair style
 * editor is found through the save callback's weak reference, and nothing happens if it is gone.
 */
package com.ralvaro.makeup.activity;

import android.net.Uri;

import java.io.File;

class OpenSavedImageRunnable implements Runnable
{
    final SaveBitmapRunnable owner;
    final String path;

    OpenSavedImageRunnable(SaveBitmapRunnable saveBitmapRunnable, String path)
    {
        this.owner = saveBitmapRunnable;
        this.path = path;
    }

    @Override
    public void run()
    {
        // owner.owner is the SaveBitmapCallback that started the save.
        HairStyleEditorActivity activity = owner.owner.activityRef.get();

        if (activity != null)
        {
            SaveShareActivity.start(activity, Uri.fromFile(new File(this.path)));
        }
    }
}
