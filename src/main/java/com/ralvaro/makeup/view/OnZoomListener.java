/*
 * Callback that receives a zoom factor; ZoomScaleListener passes each gesture step's factor.
 */
package com.ralvaro.makeup.view;

public interface OnZoomListener {
    public void onZoom(float scale);
}
