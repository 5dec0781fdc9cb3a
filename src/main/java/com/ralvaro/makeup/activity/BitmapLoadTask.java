/*
 * Decodes an image from a content URI in the background and hands the bitmap to the makeup editor.
 * The editor is held through a weak reference, so a pending task does not keep a closed editor
 * reachable. When decoding finishes, the bitmap is passed on only if the editor still exists and
 * decoding produced one.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.util.BitmapLoader;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<Void, Integer, Bitmap>
{
    /**
     * Written in the constructor and read from both the background step and the post-execute step,
     * which runs on the UI thread.
     */
    WeakReference<MakeupEditorActivity> activityRef = null;
    Uri imageUri = null;

    public BitmapLoadTask(MakeupEditorActivity activity, Uri inputFileUri)
    {
        activityRef = new WeakReference<MakeupEditorActivity>(activity);
        imageUri = inputFileUri;
    }

    public Bitmap decodeImage(Void... params)
    {
        Bitmap bitmap = null;

        // load bitmap
        if (imageUri != null)
        {
            // The editor may already be gone; the log call skips a null editor.
            MakeupEditorActivity.accessLog(activityRef.get(), "load image in background");
            // Uses the application context's content resolver, so decoding does not need the
            // editor to still exist; 720 by 720 is the requested target size.
            bitmap = BitmapLoader.decodeSampledBitmap(MakeUpApp.getAppContext().getContentResolver(), imageUri, 720, 720, 1);
        }

        return bitmap;
    }

    protected void onImageLoaded(Bitmap result)
    {
        super.onPostExecute(result);

        MakeupEditorActivity ui = activityRef.get();
        // The log call skips a null editor, so it may come before the null check.
        MakeupEditorActivity.accessLog(ui, "load image finish");
        if (ui != null && result != null)
        {
            MakeupEditorActivity.accessInitImage(ui, result);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... results)
    {
        // The work is split this way: decodeImage runs in the background, and onImageLoaded runs
        // once the result is back on the UI thread.
        return decodeImage(results);
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        onImageLoaded(result);
    }
}
