/*
 * Passes each click on to the TitleBar's navigationListener.onRightClick, and skips it when no
 * listener has been set.
 */
package com.ralvaro.makeup.view;

import android.view.View;

class TitleRightClickListener implements android.view.View.OnClickListener {

    final TitleBar titleBar;
    
    TitleRightClickListener(TitleBar o) {
        titleBar = o;
    }

    @Override
    public void onClick(View v) {
        if(titleBar.navigationListener!=null)
            titleBar.navigationListener.onRightClick();
    }
}
