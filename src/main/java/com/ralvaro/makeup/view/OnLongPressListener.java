/*
 * Receives ZoomableViewGroup long-press events: action 1 start, 2 move, 3 end.
 */
package com.ralvaro.makeup.view;

public interface OnLongPressListener {
    public void onLongPress(TouchEvent event);
}
