/*
 * Notified by ZoomableViewGroup after a pan or pinch changes its offsets or scale.
 */
package com.ralvaro.makeup.view;

public interface OnPanAndZoomListener {
    public void onPanAndZoom(ZoomableViewGroup zoomView);
}
