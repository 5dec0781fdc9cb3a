/*
 * Handles the negative button of a ConfirmDialog by dismissing it first and then running
 * negativeAction if one was set.
 */
package com.ralvaro.makeup.view;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final ConfirmDialog owner;
    
    NegativeClickListener(ConfirmDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if(owner.negativeAction!=null)
            owner.negativeAction.run();
    }
}
