package com.ralvaro.makeup;

import android.os.Environment;

import com.ralvaro.makeup.util.IoUtils;

/**
 * Builds the app's storage folder paths as static strings once, when the class is first used.
 * rootDir is the external storage root plus /.dbn/ when IoUtils reports a card, or the fixed
 * /sdcard/.dbn/ otherwise. Each other path appends a subfolder and a trailing slash to it. The
 * static block comes before the final fields, so rootDir is already set when they are computed.
 */
public class StoragePaths {

    /**
     * 客户端根目录
     */
    public static String rootDir;

    static {
        if (IoUtils.isSdcardAvailable()
                && Environment.getExternalStorageDirectory() != null) {

            if (Environment.getExternalStorageDirectory().getAbsolutePath()
                    .endsWith("/")) {
                rootDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/.dbn/";
            } else {
                rootDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/.dbn/";
            }
        } else {
            rootDir = "/sdcard/.dbn/";
        }

    }

    /**
     * 头发下载路径
     */
    public static final String magicHairDir = rootDir
            + "magic_hair/";

    /**
     * 隐藏的美发目录
     */
    public static final String hiddenMagicHairDir = rootDir + ".magic_hair/";

    /**
     * 临时目录
     */
    public static final String magicHairTempDir = rootDir
            + "magichair_temp_dir/";

    /**
     * 相机目录
     */
    public final static String cameraDir = rootDir + "美妆相机/";

    /**
     * 系统目录
     */
    public final static String systemDir = rootDir + ".system/";
}
