/*
 * Declares static native methods whose bodies live in the library that the static block loads. The
 * Java side passes bitmaps, float and int arrays, and RenderImage objects, each pairing a bitmap
 * with its region in the original image.
 */
package com.ralvaro.makeup.cv;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class NativeFaceDetector {

    /**
     * Initializes the native environment.
     *
     * @param context for Android.
     * @param mgr AssetManager instance.
     * @param strModelBasePathInAssets path of model files in assets dir.
     * @param strModelBasePathForCopyTmp path of model files in private internal dir on device.
     */
    public static native void initEnv(Context context, AssetManager mgr, String strModelBasePathInAssets, String strModelBasePathForCopyTmp);

    public static native int detect(String cmdAndParams, float []results, float []confidences, int []viewTransVector);    


    public static native void initBaseImage(Bitmap   bmp);
    public static native void renderFoundation(RenderImage overlay, int Color, float alpha, Bitmap baseImage);
    public static native void renderEyeLash(RenderImage overlay, int Color, Bitmap baseImage);
    public static native void renderEyeShadow(RenderImage overlay, int Color, Bitmap baseImage);
    public static native void renderLipstick(RenderImage overlay, int Color, Bitmap baseImage);
    
    public static native void calculateSkinMask(RenderImage originalImage, RenderImage faceMask, RenderImage skinMask, float alpha,
    		float [] landMarkResult, float[] leftEyePoints,
    		float[] rightEyePoints,
    		int rightEyeObstacle,
    		float[] mouthPoints,
    		int mouthObstacle, RenderImage result);
    
    public static native void calculateEyeLashMask(int iWidth, float[] landMarkResult, float[] modelResult, boolean upper, RenderImage result);
    
    
    public static native void calculateEyeShadowMask(int iWidth, float[] landMarkResult, float []modelResult, RenderImage eyeBrow, RenderImage eyeShadow);

    
    public static native void calculateLipMask(RenderImage faceMask, boolean is2ExtraPoints, RenderImage faceSkinMask, RenderImage result);

    public static native void calcAffineTransform(final float[]  aSrc, final float[]  aDst, float[]  matTrans);
    public static native void calcAffineTransform2(final float[]  aSrc, final float[]  aDst, float[]  matTrans);
    
    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library can't be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("nativeFaceDetector");
    }

}
