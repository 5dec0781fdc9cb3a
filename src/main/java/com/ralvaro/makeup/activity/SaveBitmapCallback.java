/*
 * Receives a bitmap and hands it to the background executor for saving. It keeps only a weak
 * reference to the hair style editor, so the later save steps can reach it if it still exists.
 */
package com.ralvaro.makeup.activity;

import android.graphics.Bitmap;

import com.ralvaro.makeup.executor.BackgroundExecutor;

import java.lang.ref.WeakReference;

class SaveBitmapCallback implements com.aviary.glimageview.f
{
    /**
     * volatile so the executor and main-thread runnables that read it through owner see the
     * reference written in the constructor.
     */
    volatile WeakReference<HairStyleEditorActivity> activityRef;

    public SaveBitmapCallback(HairStyleEditorActivity activity)
    {
        this.activityRef = new WeakReference<HairStyleEditorActivity>(activity);
    }

    @Override
    public void a(Bitmap bitmap)
    {
        BackgroundExecutor.getInstance().execute(new SaveBitmapRunnable(this, bitmap));
    }
}
