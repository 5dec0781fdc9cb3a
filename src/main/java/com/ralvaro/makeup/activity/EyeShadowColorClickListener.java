/*
 * Handles a tap in the eye shadow color grid. It highlights the chosen cell, reveals the intensity
 * slider at the left eye shadow's present amount, and records the chosen color as the eye shadow
 * style.
 */
package com.ralvaro.makeup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralvaro.makeup.model.ColorItem;

class EyeShadowColorClickListener implements AdapterView.OnItemClickListener
{

    final MakeupEditorActivity activity;

    EyeShadowColorClickListener(MakeupEditorActivity makeupEditorActivity)
    {
        this.activity = makeupEditorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 刷新颜色选择gridview
        activity.eyeShadowAdapter.setSelectedItem(position, view);
        // 刷新slider
        activity.slider.setVisibility(View.VISIBLE);
        // Only the left eye shadow amount feeds the slider; the editor turns it into a percentage.
        activity.slider.setProgress(MakeupEditorActivity.accessValueToPercent(activity, activity.imageModel.styles.eyeShadowLeft.getAmount()));

        ColorItem colorItem = (ColorItem) activity.eyeShadowAdapter.getItem(position);
        activity.colorStore.setEyeShadowStyle(colorItem.color);
    }
}
