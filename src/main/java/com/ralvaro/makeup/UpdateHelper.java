/*
 * Two update entry points. openAppOrPrompt launches another installed app by package name. When
 * that app is missing or has no launcher activity, it shows a confirm dialog whose confirm button
 * runs StartDownloadAction with the given url and title. checkUpdate reads this app's versionCode
 * and hands a CheckVersionTask to BackgroundExecutor, so the callback fires later on a background
 * thread.
 */
package com.ralvaro.makeup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralvaro.makeup.executor.BackgroundExecutor;
import com.ralvaro.makeup.util.ToastUtils;
import com.diu.makeup.R;
import com.vendor.stats.ErrorReporter;

import java.util.List;

public class UpdateHelper {

    public static void openAppOrPrompt(Activity activity, String packageName,
            String url, String title, String promptMessage) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
            if (null != pinfo) {
                // A launcher intent limited to the package finds the app's entry activity; an app
                // without one falls through to the download prompt.
                final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.setPackage(pinfo.packageName);

                // 通过getPackageManager()的queryIntentActivities方法遍历
                List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
                        launcherIntent, 0);

                if (null != resolveinfoList && resolveinfoList.size() > 0) {
                    // When several launcher activities match, only the first one returned is
                    // started.
                    ResolveInfo resolveinfo = resolveinfoList.get(0);
                    String activityPackageName = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(activityPackageName,
                            className);
                    intent.setComponent(cn);
                    activity.startActivity(intent);
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the package is not installed, or is installed without a launcher activity.
        // The cancel button gets a null action.
        ToastUtils.showDialog(activity,
                activity.getString(R.string.dbn_tips),
                promptMessage,
                activity.getString(R.string.dbn_cancel), null,
                activity.getString(R.string.dbn_confirm),
                new StartDownloadAction(url, title, activity));
    }

    /**
     * Checks the server for version information in the background.
     */
    public static final void checkUpdate(Context ctx,
            VersionCheckCallback callback) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), 0);
            // This package's versionCode is the value the request carries to the server.
            BackgroundExecutor.getInstance().execute(
                    new CheckVersionTask(packageInfo.versionCode, ctx, callback));
        } catch (PackageManager.NameNotFoundException e) {
            // The callback is used here without a null check, so a null callback throws. On this
            // path it runs on the caller's thread, not the executor's.
            callback.onCheckVersionResult(null);
            ErrorReporter.reportError(ctx, e.getMessage());
        }
    }
}
