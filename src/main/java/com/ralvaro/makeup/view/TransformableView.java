package com.ralvaro.makeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A view that turns touches into pinch (scale), pan and two-finger rotate steps. Each step goes
 * through scaleBy/panBy/rotateBy to the overridable onScale/onTranslate/onRotate, whose defaults
 * report moves and rotations to the listeners. ZoomScaleListener reports zooms itself.
 */
public class TransformableView extends View {

    float scale = 1f;
    float offsetX = 0;
    float offsetY = 0;
    float rotation = 0;
    boolean rotationEnabled = true;

    OnZoomListener zoomListener;
    OnMoveListener moveListener;
    OnRotateListener rotateListener;

    private ScaleGestureDetector scaleDetector;
    private com.a.a.a.a.b moveDetector;
    private com.a.a.a.a.e rotateDetector;

    public TransformableView(Context context) {
        super(context);
        initDetectors(context);
    }

    public TransformableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        moveDetector = new com.a.a.a.a.b(context, new GesturePanListener(this));
        rotateDetector = new com.a.a.a.a.e(context, new GestureRotateListener(this));
    }

    public void setOnScaleListener(OnZoomListener l) {
        zoomListener = l;
    }

    public void setOnMoveListener(OnMoveListener l) {
        moveListener = l;
    }

    public void setOnRotateListener(OnRotateListener l) {
        rotateListener = l;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    void scaleBy(float factor) {
        onScale(factor);
    }

    void panBy(float dx, float dy) {
        onTranslate(dx, dy);
    }

    void rotateBy(float degrees) {
        onRotate(degrees);
    }

    /** factor is the step since the last scale event. */
    protected void onScale(float factor) {
        invalidate();
    }

    protected void onTranslate(float dx, float dy) {
        if (moveListener != null) {
            moveListener.onMove(dx, dy);
        }
        invalidate();
    }

    /** degrees is the step since the last rotate event, clockwise on screen. */
    protected void onRotate(float degrees) {
        if (rotateListener != null) {
            rotateListener.onRotate(degrees);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        moveDetector.a(event);
        rotateDetector.a(event);
        return true;
    }
}
