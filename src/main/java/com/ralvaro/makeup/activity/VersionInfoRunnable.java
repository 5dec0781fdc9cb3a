/*
 * Forwards a version check result to the main activity on the thread it is posted to, logging
 * whether the result is present. A null result is logged and dropped without calling the activity.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.util.LogUtils;

class VersionInfoRunnable implements Runnable
{
    final MainActivity activity;
    private CheckVersionResponse versionInfo;

    public VersionInfoRunnable(MainActivity activity, CheckVersionResponse versionInfo)
    {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run()
    {
        if (versionInfo == null)
        {
            LogUtils.log("versionInfo \u4e3anull");
            return;
        } else {
            LogUtils.log("versionInfo \u4e0d\u4e3anull");
        }

        activity.handleVersionCheck(versionInfo);
    }
}
