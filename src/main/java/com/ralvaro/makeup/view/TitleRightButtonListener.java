/*
 * Forwards a click to the TitleBar's navigationListener as onRightClick, and does nothing if that
 * listener is null.
 */
package com.ralvaro.makeup.view;

import android.view.View;

class TitleRightButtonListener implements android.view.View.OnClickListener {

    final TitleBar titleBar;
    
    TitleRightButtonListener(TitleBar o) {
        titleBar = o;
    }

    @Override
    public void onClick(View v) {
        if(titleBar.navigationListener!=null)
            titleBar.navigationListener.onRightClick();
    }
}
