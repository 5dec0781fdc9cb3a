/*
 * Writes the bitmap to a file on the background executor and recycles it. It then posts either
 * OpenSavedImageRunnable with the saved path or SaveFailedRunnable to the main handler.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.BitmapLoader;

class SaveBitmapRunnable implements Runnable
{

    final SaveBitmapCallback owner;
    final Bitmap bitmap;

    SaveBitmapRunnable(SaveBitmapCallback callback, Bitmap bitmap)
    {
        this.owner = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        if (bitmap != null)
        {
            String path = BitmapLoader.saveBitmapToFile(MakeUpApp.getAppContext(), bitmap, 0, true);
            // Recycled right after writing, whether or not the write returned a path, so the
            // bitmap must not be used again afterwards.
            bitmap.recycle();

            if (path != null)
            {
                MakeUpApp.getMainHandler().post(new OpenSavedImageRunnable(this, path));
                return;
            }
        }

        // Reached for a null bitmap and for a null path alike.
        MakeUpApp.getMainHandler().post(new SaveFailedRunnable(this));
    }
}
