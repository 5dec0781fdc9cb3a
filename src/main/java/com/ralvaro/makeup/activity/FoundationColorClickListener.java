package com.ralvaro.makeup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralvaro.makeup.model.ColorItem;

/**
 * Foundation colour grid: it marks the pick, shows the slider at the foundation layer's current
 * alpha, and stores the colour.
 */
class FoundationColorClickListener implements AdapterView.OnItemClickListener
{

    final MakeupEditorActivity activity;

    FoundationColorClickListener(MakeupEditorActivity makeupEditorActivity)
    {
        this.activity = makeupEditorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 刷新颜色选择gridview
        activity.foundationAdapter.setSelectedItem(position, view);
        // 刷新slider
        activity.slider.setVisibility(View.VISIBLE);
        // The slider shows the layer's alpha, not a default, so switching colours keeps the
        // intensity.
        activity.slider.setProgress(MakeupEditorActivity.accessValueToPercent(activity, activity.imageModel.styles.skinMask.getAmount()));

        ColorItem colorItem = (ColorItem) activity.foundationAdapter.getItem(position);
        activity.colorStore.setSkinMaskStyle(colorItem.color);
    }
}
