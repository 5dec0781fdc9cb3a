/*
 * Closes the makeup editor and swaps the default exit animation for the right_in and right_out
 * animations.
 */
package com.ralvaro.makeup.activity;

import com.diu.makeup.R;

class ExitEditorRunnable implements Runnable
{

    final MakeupEditorActivity activity;

    ExitEditorRunnable(MakeupEditorActivity makeupEditorActivity)
    {
        activity = makeupEditorActivity;
    }

    @Override
    public void run()
    {
        activity.finish();
        // Must come right after finish() to apply to this exit.
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
