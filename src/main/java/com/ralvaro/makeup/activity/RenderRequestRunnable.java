/*
 * Asks the editor's GL view, reached through the preview holder, to draw a new frame, and skips
 * the request when there is no GL view.
 */
package com.ralvaro.makeup.activity;

class RenderRequestRunnable implements Runnable
{
    final PreviewHolder holder;

    RenderRequestRunnable(PreviewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        if (holder.activity.glView != null)
        {
            holder.activity.glView.requestRender();
        }
    }
}
