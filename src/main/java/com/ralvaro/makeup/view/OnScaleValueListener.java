package com.ralvaro.makeup.view;

/**
 * Receives a single scale value.
 */
public interface OnScaleValueListener {
    public void onScaleValue(float value);
}
