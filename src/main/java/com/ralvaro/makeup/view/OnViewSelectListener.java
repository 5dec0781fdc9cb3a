/*
 * Callback that reports whether a view was selected or deselected.
 */
package com.ralvaro.makeup.view;

import android.view.View;

public interface OnViewSelectListener {
    public void onViewSelected(View view, boolean selected);
}
