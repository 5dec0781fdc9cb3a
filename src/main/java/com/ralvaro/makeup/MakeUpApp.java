/*
 * Application subclass that sets up process-wide state in onCreate: user preferences, a static
 * application context, a main-thread Handler, a two-tier bitmap cache, Mi Push, and the background
 * face-detector setup. appContext stays null until onCreate assigns it, so static callers such as
 * ApkDownloader depend on onCreate having run. The disk cache sits in a hidden folder on external
 * storage when that is mounted, or under the internal files directory otherwise.
 */
package com.ralvaro.makeup;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvaro.makeup.util.LogUtils;
import com.ralvaro.makeup.util.NetworkUtils;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Application for custom initialization.
 * 
 */
public class MakeUpApp extends Application {

    private BitmapLruCache bitmapCache;

    /**
     * Built from the main looper during static initialisation, so runnables posted from any thread
     * run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context appContext;

    /**
     * Set in onCreate; any read before that sees false.
     */
    public static boolean honeycombOrLater = false;

    public MakeUpApp() {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Throws ClassCastException if the application context is not a MakeUpApp.
     */
    public static MakeUpApp from(Context context) {
        return (MakeUpApp) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initHook() {
    }

    /**
     * 初始化小米push服务
     */
    public void initXiaomiPush(Context context) {
        boolean needInit = true;
        LogUtils.log("----------------------------------Start to initialize Xiaomi Push----------------------------------");
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = am
                .getRunningServices(1000);
        // needInit becomes false only when a running service has this process's pid and runs in
        // the package's :pushservice process. That means this Application instance lives in that
        // process. There, alias and topic are set instead of registering.
        for (ActivityManager.RunningServiceInfo info : infos) {
            if (info.pid == android.os.Process.myPid()
                    && (getPackageName() + ":pushservice").equals(info.process)) {
                needInit = false;
                break;
            }
        }
        if (needInit) {
            LogUtils.log("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<Start to initialize Xiaomi Push>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            MiPushClient.registerPush(this.getApplicationContext(), "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
        } else {
            // An IllegalStateException from the push client is ignored; alias and topic then stay
            // unset for this start.
            try {
                String setAlias = NetworkUtils.getUserId(getAppContext());
                if (!TextUtils.isEmpty(setAlias)) {
                    LogUtils.log("setAlias=========" + setAlias);
                    MiPushClient.setAlias(getAppContext(), setAlias, null);
                }
                MiPushClient.subscribe(getAppContext(), "topic_broadcast", null);
            } catch (IllegalStateException ise) {

            }
        }
        // 将push SDK的日志转到应用日志
        Logger.setLogger(this, new LoggerAdapter(this));

    }

    public BitmapLruCache getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initHook();

        // Preferences are set up before appContext is assigned; UserPrefs takes its own
        // application context from the argument.
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.init(this);

        honeycombOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;

        appContext = getApplicationContext();

        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Reading hiddenMagicHairDir runs the StoragePaths static initialiser if it has not
            // run yet, fixing rootDir at that point.
            cacheDir = new File(StoragePaths.hiddenMagicHairDir);
        } else {
            cacheDir = new File(getFilesDir() + "/.DBN-BitmapCache");
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Create the Memory/Disk configurations
        final BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);
        // Memory cache configuration
        builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();

        // Disk Cache configuration, 80MB
        builder.setDiskCacheEnabled(true)
                .setDiskCacheLocation(cacheDir);
        // 80 * 1024 * 1024 = 83,886,080 bytes.
        builder.setDiskCacheMaxSize(80 * 1024 * 1024);

        bitmapCache = builder.build();

        // Push setup and the face detector task run last, after appContext is set, because both
        // call getAppContext.
        initXiaomiPush(this);
        new FaceDetectorInitTask().execute();
    }
}
