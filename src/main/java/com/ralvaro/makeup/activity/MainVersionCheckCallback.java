package com.ralvaro.makeup.activity;

import android.os.Handler;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.api.CheckVersionResponse;

/**
 * Version check results may arrive off the main thread, so they are posted to the main handler
 * before use.
 */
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
        final Handler handler = MakeUpApp.getMainHandler();
        handler.post(new VersionInfoRunnable(activity, versionInfo));
    }
}
