/*
 * Runs one version check on the thread that executes it. It builds a CheckVersionRequest from the
 * current version code and sends it through ApiClient. The parsed CheckVersionResponse goes to the
 * callback, or null goes there when a NetworkException is thrown. The callback runs on that same
 * background thread, so any view work it does must be moved to the main thread.
 */
package com.ralvaro.makeup;

import android.content.Context;

import com.ralvaro.makeup.api.CheckVersionRequest;
import com.ralvaro.makeup.api.CheckVersionResponse;
import com.ralvaro.makeup.http.ApiClient;
import com.ralvaro.makeup.http.NetworkException;
import com.ralvaro.makeup.util.LogUtils;

final class CheckVersionTask implements Runnable {

    final int versionCode;
    final Context context;
    final VersionCheckCallback callback;

    CheckVersionTask(int versionCode, Context context,
            VersionCheckCallback callback) {
        this.versionCode = versionCode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        CheckVersionRequest request = new CheckVersionRequest.Builder(
                versionCode).create();
        try {
            CheckVersionResponse response = ApiClient.getInstance(context)
                    .request(request, CheckVersionResponse.class);
            LogUtils.log("升级请求是：" + request.toString());
            // Null-checked on success and in the catch below.
            if (callback != null) {
                callback.onCheckVersionResult(response);
            }
        } catch (NetworkException e) {
            if (callback != null) {
                callback.onCheckVersionResult(null);
            }
        }
    }

}
