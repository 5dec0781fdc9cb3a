package com.ralvaro.makeup.view;

/**
 * Receives a rotation step in degrees.
 */
public interface OnRotateListener {
    public void onRotate(float degrees);
}
