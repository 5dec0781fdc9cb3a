/*
 * Applies the pixels to the owning callback's control points view as a size by size texture,
 * skipping the update when no view was given.
 */
package com.ralvaro.makeup.activity;

class ControlPointsUpdateRunnable implements Runnable
{
    final ControlPointsCallback owner;
    final int[] pixels;

    ControlPointsUpdateRunnable(ControlPointsCallback callback, int[] pixels)
    {
        this.owner = callback;
        this.pixels = pixels;
    }

    @Override
    public void run()
    {
        if (owner.view != null)
        {
            owner.view.setTexture(pixels, owner.size, owner.size);
        }
    }
}
