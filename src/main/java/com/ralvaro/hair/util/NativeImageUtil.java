package com.ralvaro.hair.util;

import android.content.Context;

public class NativeImageUtil {
    static {
        System.loadLibrary("img");
    }
    
    /**
     * Merges the images listed in img_ids into one output sized target_w by target_h, laid out in
     * at most max_column by max_row cells.
     */
    public static native void mergeImgs(Context context, int[] img_ids,
            String dst_img, String save_path, int target_w, int target_h,
            int max_column, int max_row);
}
