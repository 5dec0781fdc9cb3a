/*
 * Hosts a content view and draws it panned and scaled: dispatchDraw translates by offsetX and
 * offsetY and scales by scale, and getTransformMatrix builds the same mapping. setContent and size
 * changes fit the content inside the view and set the zoom range. Pinch steps come through
 * ScaleListener, one-finger drags pan, and clampTranslation keeps the content centered or against
 * its edges after each change. With long press enabled, touch down posts LongPressRunnable 500 ms
 * out; later moves, lifts or a second finger turn it into move and end events for the long-press
 * listener.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class ZoomableViewGroup extends FrameLayout {
    
    /**
     * Sees every touch event first, so isInProgress is current before the pan logic checks it.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Screen position of the content's top-left corner in pixels. It is shared with ScaleListener
     * and reclamped after each change here and there.
     */
    float offsetX;
    float offsetY;
    
    /**
     * Pointer whose movement drives panning. It is taken from pointer 0 on down and reset to 1 on
     * up or cancel.
     */
    private int activePointerId = 1;

    float lastTouchX;
    float lastTouchY;
    
    /**
     * Content scale. fitContentToView sets it along with both limits, and ScaleListener keeps it
     * between them.
     */
    float scale = 1.0f;
    
    private View contentView = null;
    
    /**
     * fitContentToView replaces these with five times and one times the fit scale.
     */
    float maxScale = 5.0f;
    float minScale = 1.0f;
    
    /**
     * Content size in unscaled pixels as given to setContent; used for fitting and clamping.
     */
    private float contentWidth;
    private float contentHeight;
    
    private boolean longPressEnabled = false;
    /**
     * Set by LongPressRunnable once the delay passes; while it is true, moves are reported as
     * action 2 and do not pan.
     */
    boolean longPressTriggered = false;
    /**
     * True from posting the runnable until it fires or is cancelled; panning waits while this
     * holds.
     */
    boolean longPressPending = false;

    /**
     * Touch-down point, used to measure the 5 px slop that cancels a pending long press.
     */
    private float downX;
    private float downY;
    
    OnPanAndZoomListener panZoomListener = null;
    OnLongPressListener longPressListener = null;
    
    /**
     * Bound to the looper of the thread that creates the view, and used here only to post and
     * remove longPressRunnable.
     */
    private final Handler handler = new Handler();
    Runnable longPressRunnable = new LongPressRunnable(this);

    public ZoomableViewGroup(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    public ZoomableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }
    
    /**
     * Uses the smaller of the width and height ratios so the whole content fits: 2000x1000 content
     * in a 1000x800 view gives min(0.5, 0.8) = 0.5, so scale 0.5, minScale 0.5 and maxScale 2.5.
     */
    private void fitContentToView() {
        float scaleX = getMeasuredWidth()/contentWidth;
        float scaleY = getMeasuredHeight()/contentHeight;
        float newScale = scaleX < scaleY ? scaleX : scaleY;
        maxScale = 5.0f * newScale;
        minScale = newScale;
        scale = newScale;
        clampTranslation(); 
    }
    
    /**
     * Keep x and y offsets within zoom edges
     */
    
    final void clampTranslation() {
        // Scaled content narrower than the view is centered: width 500 in 1000 gives offsetX 250.
        // Wider content keeps offsetX between screenWidth - modelWidth and 0, so no gap shows at
        // either edge: width 1500 in 1000 keeps it in -500..0.
        float modelWidth = contentWidth  * scale;
        float modelHeight = contentHeight * scale;
        
        float screenWidth = getMeasuredWidth();
        float screenHeight = getMeasuredHeight();
        
        // constrain X
        if(modelWidth < screenWidth) {
            offsetX = (screenWidth - modelWidth)/2;
        }
        else {
            if(offsetX > 0) {
                offsetX = 0f;
            }
            if(offsetX + modelWidth < screenWidth) {
                offsetX = screenWidth - modelWidth;
            }
        }

        // constrain Y
        if(modelHeight < screenHeight) {
            offsetY = (screenHeight - modelHeight)/2;
        }
        else {
            if(offsetY > 0) {
                offsetY = 0f;
            }
            if(offsetY + modelHeight < screenHeight) {
                offsetY = screenHeight - modelHeight;
            }
        }
    }
    
    /**
     * Null content is ignored. The view is added as a child and fitted at once; before measurement
     * the measured size is 0, so scale becomes 0 until onSizeChanged fits it again.
     */
    public void setContent(View content, float width, float height) {
        if(content==null) return;
        contentView = content;
        contentWidth = width;
        contentHeight = height;
        addView(contentView);
        
        fitContentToView();
    }
    
    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }
    
    /**
     * Shifts and then scales the canvas, so a content point p is drawn at offset + p*scale, the
     * same mapping as getTransformMatrix. Save and restore keep the transform from reaching later
     * drawing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * preTranslate then preScale yields T*S, so a point is scaled first and then offset, the same
     * order as dispatchDraw.
     */
    public Matrix getTransformMatrix() {
        Matrix result = new Matrix();
        result.preTranslate(offsetX, offsetY);
        result.preScale(scale, scale);
        return result;
    }

    /**
     * Any child invalidation also invalidates the whole group, so the redraw is not limited to the
     * child's dirty rectangle, which is in untransformed coordinates.
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        ViewParent result = super.invalidateChildInParent(location, dirty);
        invalidate();
        return result;
    }

    /**
     * Each visible child is placed at 0,0 at its measured size; position and zoom come only from
     * the draw transform.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /**
     * After FrameLayout's pass, each visible child is measured again with the group's own specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if(child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Refits on each size change once content exists, which resets any zoom and pan.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if(contentView == null) return;
        
        fitContentToView();
    }

    /**
     * Returns true for every event so the group keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        
        final int action = event.getAction();
        switch ((action & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                
                // Any move past 5 px, a second finger, or a lift cancels this pending long press
                // before it fires.
                if(longPressEnabled) {
                    downX = x;
                    downY = y;
                    handler.postDelayed(longPressRunnable, 500);
                    longPressPending = true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The active pointer's index can differ from 0 once several fingers are down.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                /** long press detection **/ 
                if(longPressTriggered) {
                    if(longPressListener != null) {
                        // action 2: finger moved during a long press
                        longPressListener.onLongPress(new TouchEvent(this, 2, x, y));
                    }
                }
                else 
                {
                	// Straight-line distance from the down point: 3 px right and 4 px down gives
                	// 5, which does not cancel yet; anything above 5 does.
                	float distance = (float) Math.sqrt((downX - x)*(downX - x) + (downY - y)*(downY - y));
                	if(longPressEnabled && distance > 5){
                	    handler.removeCallbacks(longPressRunnable);
                        longPressPending = false;
                    }
                	
                	// Pans only when no long press is waiting and no pinch is running. Redraw and
                	// the listener fire only if clamping left a change, so dragging against an
                	// edge is silent.
                	if(!longPressPending && !scaleDetector.isInProgress()) {
                	    float previousOffsetX = offsetX;
                	    float previousOffsetY = offsetY;
                        
                        offsetX += dx;
        	            offsetY += dy;
        	            clampTranslation();
        	            
        	            if(previousOffsetX != offsetX || previousOffsetY != offsetY) {
        	                invalidate();
        	                if(panZoomListener!=null) {
        	                    panZoomListener.onPanAndZoom(this);
        	                }
        	            }
                	}
                }
                
                // Updated on every move, including during a long press, so the next delta starts
                // from here.
                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: 
            case MotionEvent.ACTION_CANCEL:
            {
                activePointerId = 1;
                
                // Ends a triggered long press with action 3 at the last known point.
                if(longPressTriggered) {
                    longPressTriggered = false;
                    if(longPressListener != null) {
                        // action 3: long press ended
                        longPressListener.onLongPress(new TouchEvent(this, 3, lastTouchX, lastTouchY));
                    }
                }
                
                if(longPressEnabled) {
                    handler.removeCallbacks(longPressRunnable);
                    longPressPending = false;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the lifting pointer from the action bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any triggered long press and cancels a pending one, leaving
                // the pinch to ScaleListener.
                if(longPressTriggered) {
                    longPressTriggered = false;
                    if(longPressListener != null) {
                        longPressListener.onLongPress(new TouchEvent(this, 3, lastTouchX, lastTouchY));
                    }
                }
                
                if(longPressEnabled) {
                    handler.removeCallbacks(longPressRunnable);
                    longPressPending = false;
                }
                break;
                
            default:
                break;
        }
        
        return true;
    }
    
    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    public void setOnPanAndZoomListener(OnPanAndZoomListener listener) {
        panZoomListener = listener;
    }
}
