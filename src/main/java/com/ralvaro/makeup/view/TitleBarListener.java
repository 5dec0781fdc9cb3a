/*
 * Receives clicks on a TitleBar's left and right navigation buttons.
 */
package com.ralvaro.makeup.view;

public interface TitleBarListener {
    public void onLeftClick();
    public void onRightClick();
}
