/*
 * Forwards a pixel array to the hair style editor's UI thread, where ControlPointsUpdateRunnable
 * applies it to the control points view as a texture whose width and height both equal size.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.view.ControlPointsView;

class ControlPointsCallback implements com.aviary.glimageview.h
{
    final HairStyleEditorActivity activity;
    final ControlPointsView view;
    final int size;

    ControlPointsCallback(HairStyleEditorActivity activity, ControlPointsView view, int size)
    {
        this.activity = activity;
        this.view = view;
        this.size = size;
    }

    @Override
    public void a(int[] pixels)
    {
        activity.runOnUiThread(new ControlPointsUpdateRunnable(this, pixels));
    }
}
