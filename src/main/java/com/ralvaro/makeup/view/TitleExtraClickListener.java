/*
 * Forwards a click to the TitleBar's contextListener as onAction, and ignores the click while no
 * listener is set.
 */
package com.ralvaro.makeup.view;

import android.view.View;

class TitleExtraClickListener implements android.view.View.OnClickListener {
    
    final TitleBar titleBar;
    
    TitleExtraClickListener(TitleBar o) {
        titleBar = o;
    }

    @Override
    public void onClick(View v) {
        if(titleBar.contextListener!=null)
            titleBar.contextListener.onAction();
    }
}
