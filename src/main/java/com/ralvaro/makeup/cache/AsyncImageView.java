package com.ralvaro.makeup.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that loads its picture (a content/file Uri or an http url) through the bitmap
 * cache with an {@link ImageLoadTask}.
 */
public class AsyncImageView extends ImageView {

    /** The picture this view shows now; a finished task only shows its result if it matches. */
    ImageInfo mImgInfo;

    /** Whether the loading spinner shows while the picture loads (network pictures only). */
    boolean mNeedProgressDrawable = false;

    private ImageLoadTask mTask;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the picture of info: cancels the load of any earlier picture and starts a new one,
     * decoded to about this view's size.
     */
    public void setImageInfo(ImageInfo info) {
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(false);
        }
        mImgInfo = info;
        if (info == null) {
            mTask = null;
            return;
        }
        mNeedProgressDrawable = info.getUrl().startsWith("http");
        mTask = new ImageLoadTask(getContext().getApplicationContext(), info, this, true);
        mTask.execute();
    }

    /** The bitmap to show for b; this view shows it as it is. */
    public Bitmap createSpecialBitmap(Bitmap b) {
        return b;
    }

    /** Cache-key suffix of a derived variant; "" as this view caches none. */
    public String getSuffix() {
        return "";
    }

    public int getDestWidthPixel() {
        return destSize(getWidth(), getLayoutParams() == null ? 0 : getLayoutParams().width,
                getResources().getDisplayMetrics().widthPixels);
    }

    public int getDestHeightPixel() {
        return destSize(getHeight(), getLayoutParams() == null ? 0 : getLayoutParams().height,
                getResources().getDisplayMetrics().heightPixels);
    }

    /** The laid-out size, else the fixed layout size, else the screen size. */
    private static int destSize(int measured, int layout, int screen) {
        if (measured > 0) {
            return measured;
        }
        if (layout > 0 && layout != ViewGroup.LayoutParams.MATCH_PARENT) {
            return layout;
        }
        return screen;
    }
}
