/*
 * Callback that receives a movement as x and y deltas.
 */
package com.ralvaro.makeup.view;

public interface OnMoveListener {
    public void onMove(float dx, float dy);
}
