package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a movable, resizable crop frame over it. The frame is
 * kept in bitmap pixels; getActualCropRect returns it. Dragging inside the frame moves it,
 * dragging a corner (or, without a fixed ratio, an edge) resizes it.
 */
public class CropImageView extends View {

    private static final int HANDLE_NONE = 0, HANDLE_MOVE = 1;
    private static final int EDGE_LEFT = 2, EDGE_TOP = 4, EDGE_RIGHT = 8, EDGE_BOTTOM = 16;

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF cropRect = new RectF();
    /** Where the bitmap is drawn, in view pixels. */
    private final RectF imageRect = new RectF();
    private int guidelines = 1;
    private boolean overlayVisible = true;
    private boolean fixedAspectRatio = false;
    private int aspectX = 1, aspectY = 1;

    private int handle = HANDLE_NONE;
    private float lastX, lastY;
    private final float touchRadius;
    private final float minSize;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 32 * density;
        shadePaint.setColor(0xB0000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(1);
    }

    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        resetCropRect();
        invalidate();
    }

    /** 0 = never, 1 = while touching, 2 = always. */
    public void setGuidelines(int mode) {
        guidelines = mode;
        invalidate();
    }

    public void setCropOverlayVisible(boolean visible) {
        overlayVisible = visible;
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) return;
        aspectX = x;
        aspectY = y;
        resetCropRect();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropRect();
        invalidate();
    }

    /** The crop frame in pixels of the bitmap given to setImageBitmap. */
    public RectF getActualCropRect() {
        return new RectF(cropRect);
    }

    /** Fixed ratio: the largest centred frame of that ratio; free: the image less 10% a side. */
    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            float cw = w, ch = w / ratio;
            if (ch > h) {
                ch = h;
                cw = h * ratio;
            }
            cropRect.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            cropRect.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
    }

    private float viewScale() {
        return bitmap == null ? 1 : imageRect.width() / bitmap.getWidth();
    }

    private void updateImageRect() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            imageRect.setEmpty();
            return;
        }
        float s = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
        float dw = bitmap.getWidth() * s, dh = bitmap.getHeight() * s;
        float l = getPaddingLeft() + (vw - dw) / 2, t = getPaddingTop() + (vh - dh) / 2;
        imageRect.set(l, t, l + dw, t + dh);
    }

    private RectF frameOnScreen() {
        float s = viewScale();
        return new RectF(imageRect.left + cropRect.left * s, imageRect.top + cropRect.top * s,
                imageRect.left + cropRect.right * s, imageRect.top + cropRect.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateImageRect();
        if (bitmap == null || bitmap.isRecycled() || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (!overlayVisible) return;
        RectF f = frameOnScreen();
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, f.top, shadePaint);
        canvas.drawRect(imageRect.left, f.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, imageRect.right, f.bottom, shadePaint);
        if (guidelines == 2 || (guidelines == 1 && handle != HANDLE_NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, guidePaint);
                canvas.drawLine(f.left, y, f.right, y, guidePaint);
            }
        }
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!overlayVisible || bitmap == null || !isEnabled()) return false;
        updateImageRect();
        if (imageRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            handle = pickHandle(x, y);
            lastX = x;
            lastY = y;
            if (handle == HANDLE_NONE) return false;
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (handle == HANDLE_NONE) return false;
            float s = viewScale();
            drag((x - lastX) / s, (y - lastY) / s);
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            handle = HANDLE_NONE;
            invalidate();
            return true;
        }
        return false;
    }

    private int pickHandle(float x, float y) {
        RectF f = frameOnScreen();
        int edges = 0;
        boolean inY = y > f.top - touchRadius && y < f.bottom + touchRadius;
        boolean inX = x > f.left - touchRadius && x < f.right + touchRadius;
        if (inY && Math.abs(x - f.left) < touchRadius) edges |= EDGE_LEFT;
        else if (inY && Math.abs(x - f.right) < touchRadius) edges |= EDGE_RIGHT;
        if (inX && Math.abs(y - f.top) < touchRadius) edges |= EDGE_TOP;
        else if (inX && Math.abs(y - f.bottom) < touchRadius) edges |= EDGE_BOTTOM;
        boolean corner = (edges & (EDGE_LEFT | EDGE_RIGHT)) != 0 && (edges & (EDGE_TOP | EDGE_BOTTOM)) != 0;
        if (edges != 0 && (corner || !fixedAspectRatio)) return edges;
        return f.contains(x, y) ? HANDLE_MOVE : HANDLE_NONE;
    }

    /** dx, dy in bitmap pixels. */
    private void drag(float dx, float dy) {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (handle == HANDLE_MOVE) {
            dx = Math.max(-cropRect.left, Math.min(dx, bw - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, bh - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        float min = Math.min(minSize / viewScale(), Math.min(bw, bh));
        RectF r = new RectF(cropRect);
        if ((handle & EDGE_LEFT) != 0) r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
        if ((handle & EDGE_RIGHT) != 0) r.right = Math.min(bw, Math.max(r.right + dx, r.left + min));
        if ((handle & EDGE_TOP) != 0) r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
        if ((handle & EDGE_BOTTOM) != 0) r.bottom = Math.min(bh, Math.max(r.bottom + dy, r.top + min));
        if (fixedAspectRatio) {
            // Keep the ratio: the smaller of the two sides decides, anchored at the far corner.
            float ratio = aspectX / (float) aspectY;
            float w = Math.min(r.width(), r.height() * ratio);
            float h = w / ratio;
            if ((handle & EDGE_LEFT) != 0) r.left = r.right - w; else r.right = r.left + w;
            if ((handle & EDGE_TOP) != 0) r.top = r.bottom - h; else r.bottom = r.top + h;
        }
        cropRect.set(r);
    }
}
