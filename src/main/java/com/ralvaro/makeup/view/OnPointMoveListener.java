/*
 * Callback that reports the new position of the point at a given index.
 */
package com.ralvaro.makeup.view;

import android.graphics.PointF;

public interface OnPointMoveListener {
    public void onPointMoved(int index, PointF point);
}
