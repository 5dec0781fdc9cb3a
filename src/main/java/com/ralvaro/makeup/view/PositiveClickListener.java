/*
 * Handles the positive button of a ConfirmDialog by dismissing it and then running positiveAction
 * when it is non-null.
 */
package com.ralvaro.makeup.view;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final ConfirmDialog owner;

    PositiveClickListener(ConfirmDialog o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        if(owner.positiveAction!=null)
            owner.positiveAction.run();
    }
}
