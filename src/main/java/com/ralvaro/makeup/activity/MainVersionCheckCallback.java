/*
 * Receives the version check result and posts it to the app's main handler, so VersionInfoRunnable
 * handles it on that handler's thread whatever thread delivered it.
 */
package com.ralvaro.makeup.activity;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.api.CheckVersionResponse;

class MainVersionCheckCallback implements com.ralvaro.makeup.VersionCheckCallback
{
    final MainActivity activity;

    MainVersionCheckCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckVersionResult(CheckVersionResponse versionInfo)
    {
        MakeUpApp.getMainHandler().post(new VersionInfoRunnable(activity, versionInfo));
    }
}
