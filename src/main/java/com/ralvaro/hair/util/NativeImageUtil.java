package com.ralvaro.hair.util;

import android.content.Context;

public class NativeImageUtil {
    static {
        System.loadLibrary("img");
    }
    
    /**
     * Fills out with width by height ARGB pixels: the style photo at sourcePath cut out by the
     * mask at maskPath, in the colour colorId with the map mapId.
     */
    public static native void mergeImgs(Context context, int[] out,
            String sourcePath, String maskPath, int width, int height,
            int colorId, int mapId);
}
