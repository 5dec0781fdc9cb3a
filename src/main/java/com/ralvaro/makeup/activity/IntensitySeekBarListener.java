/*
 * Converts the intensity slider's position into an amount through the editor and writes it to the
 * part chosen by selectedTab: 1 skin mask, 2 eye shadow, 3 eyelash, 4 lipstick. Any other tab
 * value ignores the change.
 */
package com.ralvaro.makeup.activity;

import android.widget.SeekBar;

class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    final MakeupEditorActivity activity;

    IntensitySeekBarListener(MakeupEditorActivity makeupEditorActivity)
    {
        this.activity = makeupEditorActivity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so progress set from code, such as by the color listeners, is
        // also written back.
        float alpha = MakeupEditorActivity.accessPercentToValue(activity, progress);

        switch (activity.selectedTab)
        {
            case 1:
                activity.colorStore.setSkinMaskAmount(alpha);
                break;
            case 2:
                activity.colorStore.setEyeShadowAmount(alpha);
                break;
            case 3:
                activity.colorStore.setEyeLashAmount(alpha);
                break;
            case 4:
                activity.colorStore.setLipstickAmount(alpha);
                break;
        }

    }
}
