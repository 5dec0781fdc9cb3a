package com.ralvaro.hair.filter;

import android.content.Context;

public class NativeFilters {
    
    static {
        // Loaded once when the class is first used; any native call before a successful load
        // cannot run.
        System.loadLibrary("filters");
    }
    
    /**
     * @param context 当前的context
     * @param filterIndex 滤镜的index
     */
    public static native String getRS(Context context, int filterIndex);

}
