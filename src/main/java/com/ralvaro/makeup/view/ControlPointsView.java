/*
 * Shows draggable handles over an image centered in the view and moves them with touch. Points are
 * stored as fractions of the image size, where 0 and 1 are the image's edges, and updateRects
 * turns them into screen squares in pointRects, kept index-aligned with points. On touch-down
 * findTouchedPoint picks a handle; each move rewrites that point, refreshes its square and reports
 * it to the listener at a throttled rate, while rotate, scale and translate reach the base class
 * only when no handle is held. While a handle is held, onDraw shows the setTexture pixels as a
 * circular patch above it, so setImageSize, loadControlPointImage and setTexture must all have run
 * for handles and patch to appear.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlPointsView extends TransformableView {

    /**
     * Current positions as fractions of imageWidth and imageHeight; entry i matches pointRects
     * entry i.
     */
    private List<PointF> points = new ArrayList<PointF>();
    private List<PointF> savedPoints = new ArrayList<PointF>();
    private List<RectF> pointRects = new ArrayList<RectF>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into points of the handle being dragged, or -1 when none is held.
     */
    private int selectedIndex = -1;
    /**
     * Offset from the touched handle's center to the finger at touch-down, kept through the drag
     * so the handle does not jump under the finger.
     */
    private float touchOffsetX = 0;
    private float touchOffsetY = 0;
    private OnPointMoveListener pointChangedListener = null;
    private boolean ctrlPtsEnabled = true;
    private boolean transforming = false;
    /**
     * Copy of the pixels given to setTexture; the array is reused while the length stays the same.
     */
    private volatile int[] textureData;
    /**
     * Target bitmap for the circular texture patch, recreated only when missing, recycled or of
     * another size.
     */
    private Bitmap textureBitmap = null;
    /**
     * Handle image and its full-size source rectangle, both set by loadControlPointImage.
     */
    private Bitmap controlPointBitmap = null;
    private Rect controlPointSrcRect = null;
    private volatile int textureWidth = 0;
    private volatile int textureHeight = 0;
    /**
     * Time of the last listener report during a drag; 0 means the next move only starts the
     * throttle clock.
     */
    private long lastNotifyTime = 0;

    /**
     * Left and top of the centered image inside the view, set by updateRects.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float imageWidth = 0;
    private float imageHeight = 0;
    /**
     * Half the side of each handle's square, and also the hit radius used by findTouchedPoint.
     */
    private float pointRadius = 0;
    private float density = 1;

    private View.OnClickListener clickListener = null;

    public ControlPointsView(Context context, AttributeSet attr) {
        super(context, attr);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // The radius scales with density, e.g. 36 px at density 3; at density 0.5 or below it
        // stays at 12 px.
        if(dm.density > 0.5) {
            pointRadius = 12 * dm.density;
        } else {
            pointRadius = 12;
        }
    }

    /**
     * Sizes are in view pixels. The squares are rebuilt at once, or at the next layout if the view
     * has no size yet.
     */
    public void setImageSize(float w, float h) {
        imageWidth = w;
        imageHeight = h;

        updateRects();
    }

    /**
     * texture is later read row by row with stride w, so it needs at least w*h entries. The pixels
     * are copied, so the caller may reuse its array.
     */
    public void setTexture(int[] texture, int w, int h) {
        textureWidth = w;
        textureHeight = h;

        if(textureData == null) {
            textureData = new int[texture.length];
        } else {
            if(textureData.length != texture.length) {
                textureData = new int[texture.length];
            }
        }

        System.arraycopy(texture, 0, textureData, 0, texture.length);
        // The bitmap is only recreated when it is missing, recycled or of another size; otherwise
        // the existing one is reused.
        if(textureBitmap == null || textureBitmap.isRecycled()) {
            textureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            if(textureBitmap.getWidth() != w || textureBitmap.getHeight() != h) {
                textureBitmap.recycle();
                textureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
        }

        invalidate();
    }

    public boolean isCtrlPtsEnabled() {
        return ctrlPtsEnabled;
    }

    /**
     * Returns early until both the view and the image have a size, leaving pointRects as it was.
     */
    public void updateRects() {
        if(getWidth() <= 0 || getHeight() <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // Example: a view 1080 wide and an image 900 wide give offsetX 90, so a point at x 0.5 is
        // centered at 90 + 450 = 540 and its square spans 540 ± pointRadius.
        offsetX = (getWidth() - imageWidth) / 2;
        offsetY = (getHeight() - imageHeight) / 2;

        pointRects.clear();
        for(PointF pt : points) {
            pointRects.add(new RectF(offsetX + pt.x * imageWidth - pointRadius, offsetY + pt.y * imageHeight - pointRadius,
                    offsetX + pt.x * imageWidth + pointRadius, offsetY + pt.y * imageHeight + pointRadius));
        }
    }

    /**
     * Rebuilds only the dragged point's square with the same formula as updateRects; pointIndex
     * must already exist in pointRects.
     */
    private void updateRect(int pointIndex, PointF pt) {
        RectF rect = new RectF(offsetX + pt.x * imageWidth - pointRadius, offsetY + pt.y * imageHeight - pointRadius,
                offsetX + pt.x * imageWidth + pointRadius, offsetY + pt.y * imageHeight + pointRadius);
        pointRects.set(pointIndex, rect);
    }

    @Override
    protected void onRotate(float angleDelta) {
        // Rotate and scale mark a transform in progress but reach the base class only when no
        // handle is held, so dragging a point leaves the image in place.
        transforming = true;
        log("notifyRotate(" + angleDelta + ")");
        if(selectedIndex == -1) {
            super.onRotate(angleDelta);
        }
    }

    @Override
    protected void onScale(float scaleDelta) {
        transforming = true;
        log("notifyScale(" + scaleDelta + ")");
        if(selectedIndex == -1) {
            super.onScale(scaleDelta);
        }
    }

    @Override
    protected void onTranslate(float dx, float dy) {
        // Moves under half a density unit on both axes, e.g. under 1 px at density 2, count as no
        // transform and are not passed on.
        if(Math.abs(dx) >= 0.5 * density || Math.abs(dy) >= 0.5 * density) {
            transforming = true;
            if(selectedIndex == -1) {
                super.onTranslate(dx, dy);
            }
        } else {
            transforming = false;
        }
    }

    private void log(String msg) {
        LogUtils.log("ControlPointsView", msg);
    }

    /**
     * Recycles the texture bitmap, so setTexture must run again before the patch can draw, and
     * resets the drag throttle. Handles are drawn only if the asset decodes.
     */
    public void loadControlPointImage() {
            lastNotifyTime = 0;
            if(textureBitmap != null && !textureBitmap.isRecycled()) {
                textureBitmap.recycle();
                textureBitmap = null;
            }

            controlPointBitmap = BitmapLoader.decodeAsset(getContext(), "control_point.png");
            if (controlPointBitmap != null) {
                controlPointSrcRect = new Rect(0, 0, controlPointBitmap.getWidth(), controlPointBitmap.getHeight());
            }
    }

    /**
     * Drops the texture pixels and recycles both bitmaps; loadControlPointImage and setTexture
     * must run again before handles or the patch can be drawn.
     */
    public void release() {
        if(textureData != null) {
            textureData = null;
        }

        if(textureBitmap != null && !textureBitmap.isRecycled()) {
            textureBitmap.recycle();
            textureBitmap = null;
        }

        if(controlPointBitmap != null && !controlPointBitmap.isRecycled()) {
            controlPointBitmap.recycle();
            controlPointBitmap = null;
        }

        if(controlPointSrcRect != null) {
            controlPointSrcRect = null;
        }
    }

    /**
     * Returns null when no usable bitmap exists; only setTexture creates one.
     */
    private Bitmap buildMaskedTexture(int[] texture, int w, int h) {
        if(textureBitmap != null && !textureBitmap.isRecycled()) {
            Canvas canvas = new Canvas(textureBitmap);
            texturePaint.setColor(Color.BLACK);
            // An opaque circle of diameter w is drawn first. SRC_IN then keeps texture pixels only
            // where the destination already has coverage, so the texture shows as a disc.
            canvas.drawCircle(w >> 1, h >> 1, w >> 1, texturePaint);
            texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(texture, 0, w, 0, 0, w, h, false, texturePaint);
            // Cleared so that the next call draws its circle normally rather than through SRC_IN.
            texturePaint.setXfermode(null);
            return textureBitmap;
        }

        return null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no size, or with handles turned off, only a transparent fill is drawn: no handles
        // and no patch.
        if(getWidth() <= 0 || getHeight() <= 0 || points == null || !ctrlPtsEnabled) {
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            if (controlPointBitmap != null && controlPointSrcRect != null) {
                for (RectF rect : pointRects) {
                    canvas.drawBitmap(controlPointBitmap, controlPointSrcRect, rect, paint);
                }
            }

            // The patch is centered over the held handle, with its bottom 10 density units above
            // the handle's top. Example: handle top 500, texture height 100, density 2 gives top =
            // 500 - 50 - 20 - 50 = 380, so the patch spans 380 to 480.
            if(selectedIndex != -1 && textureData != null && selectedIndex < pointRects.size()) {
                RectF selectedRect = pointRects.get(selectedIndex);
                float left = (selectedRect.left + selectedRect.right) / 2;
                float top = selectedRect.top - textureHeight / 2 - 10 * density;
                left -= textureWidth / 2;
                top -= textureHeight / 2;
                Bitmap texBitmap = buildMaskedTexture(textureData, textureWidth, textureHeight);
                if(texBitmap != null) {
                    log("draw sub tex at (" + left + ", " + top + ")");
                    canvas.drawBitmap(texBitmap, left, top, paint);

                    // A 4 px black ring of radius textureWidth / 2 outlines the disc.
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    canvas.drawCircle((selectedRect.left + selectedRect.right) / 2, top + textureHeight / 2, textureWidth / 2, paint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilt after layout because the offsets depend on the view's final size.
        super.onLayout(changed, l, t, r, b);

        updateRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event first, and returning true claims the whole gesture for
        // this view.
        super.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // A handle is picked only on touch-down. The click listener also fires here, on every
            // press rather than on release.
            if(ctrlPtsEnabled) {
                selectedIndex = findTouchedPoint(event.getX(), event.getY());
            }

            if(clickListener != null) {
                clickListener.onClick(this);
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if (selectedIndex != -1 && ctrlPtsEnabled && points != null && points.size() > selectedIndex && getWidth() > 0 && getHeight() > 0 && imageWidth > 0 && imageHeight > 0) {
                // Inverse of updateRects: subtract the grab offset and the image origin, then
                // divide by the image size. Example: image 900 wide at offset 90, finger at 600,
                // grab offset 10 gives (600 - 10 - 90) / 900 ≈ 0.556.
                PointF pt = new PointF(
                        (event.getX() - touchOffsetX - (getWidth() - imageWidth) / 2) / imageWidth,
                        (event.getY() - touchOffsetY - (getHeight() - imageHeight) / 2) / imageHeight);
                points.set(selectedIndex, pt);
                updateRect(selectedIndex, pt);
                invalidate();
                long thisTime = System.currentTimeMillis();
                // The listener hears at most one report per 62 ms. When lastNotifyTime is 0, as
                // after loadControlPointImage, the move only starts the clock.
                if (lastNotifyTime == 0) {
                    lastNotifyTime = thisTime;
                } else {
                    log("touchevent " + thisTime);
                    if (thisTime - lastNotifyTime > 62) {
                        if (pointChangedListener != null) {
                            pointChangedListener.onPointMoved(selectedIndex, pt);
                        }
                        lastNotifyTime = thisTime;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The point's last place is reported on release, as the throttle may have held it back.
            if (selectedIndex != -1 && ctrlPtsEnabled && pointChangedListener != null && points.size() > selectedIndex) {
                pointChangedListener.onPointMoved(selectedIndex, points.get(selectedIndex));
            }
            // Released, so gestures reach the base class again.
            selectedIndex = -1;

            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            //取消标志
            selectedIndex = -1;
            LogUtils.log("Action Cancel");
            invalidate();
        } else {
            // Any other action, such as a second finger going down, drops the held handle, so
            // rotate and scale are passed on again.
            selectedIndex = -1;
            invalidate();
        }

        return true;
    }

    /**
     * Returns the first point, in list order, whose center is closer than pointRadius. On a hit
     * touchOffsetX and touchOffsetY keep the finger's offset from that center; on a miss both are
     * reset to 0.
     */
    private int findTouchedPoint(float x, float y) {
        if(getWidth() == 0 || getHeight() == 0) {
            return -1;
        }

        int index = 0;
        if(points != null) {
            for(PointF pt : points) {
                touchOffsetX = (x - (offsetX + pt.x * imageWidth));
                touchOffsetY = (y - (offsetY + pt.y * imageHeight));
                float dis = PointF.length(touchOffsetX, touchOffsetY);
                if(pointRadius > dis) {
                    return index;
                }

                index++;
            }
        }

        touchOffsetX = 0;
        touchOffsetY = 0;
        return -1;
    }

    /**
     * Neither redraws nor releases a held handle; the change shows on the next draw or touch.
     */
    public void setCtrlPtsEnabled(boolean enabled) {
        ctrlPtsEnabled = enabled;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);

        clickListener = listener;
    }

    public void setOnPointChangedListener(OnPointMoveListener listener) {
        this.pointChangedListener = listener;
    }

    /**
     * Both lists share the same PointF objects. Moving a point replaces its slot in points, but
     * savedPoints keeps the original. A null pointSet empties the points and their handles.
     */
    public void setPoints(List<PointF> pointSet) {
        // pointRects is cleared together with points so the two lists stay in step; updateRects
        // refills it once sizes are known.
        points.clear();

        savedPoints.clear();
        pointRects.clear();

        if(pointSet != null) {
            for(PointF pt : pointSet) {
                points.add(pt);
                savedPoints.add(pt);
            }

            updateRects();
        }
        invalidate();
    }
}
