/*
 * Callback for a single action with no arguments or result.
 */
package com.ralvaro.makeup.view;

public interface OnActionListener {
    public void onAction();
}
