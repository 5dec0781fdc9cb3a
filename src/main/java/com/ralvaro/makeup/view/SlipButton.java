/*
 * Implements a two-state slide switch drawn from bitmaps: a track whose image depends on checked,
 * with the thumb at the left when off and at the right when on. onTouch updates checked, dragging
 * and the pressed thumb images, then onDraw places the thumb from currentX while dragging or from
 * onRect and offRect when settled. A tap that stays within touchSlop flips the state, while a drag
 * sets it from which half of the track the finger is on. The listener hears the state when a
 * gesture ends, and setStatus changes it without notifying anyone.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.diu.makeup.R;

public final class SlipButton extends View implements View.OnTouchListener {

    private OnViewSelectListener statusListener;
    private Bitmap bgBitmap;
    private Bitmap bgPressedBitmap;
    /**
     * bgOnRes is decoded into bgPressedBitmap and bgOffRes into bgBitmap; the width of bgBitmap
     * sets the horizontal limits used below.
     */
    private int bgOnRes = R.drawable.controls_bg_r;
    private int bgOffRes = R.drawable.controls_bg_w;
    /**
     * currentX is the finger x while dragging and the settled thumb's left edge otherwise; downX
     * is the press x used for the slop test.
     */
    private float currentX, downX;
    private boolean checked;
    private Bitmap leftThumb;
    private Bitmap leftThumbIdle, leftThumbPressed;
    private int leftThumbIdleRes = R.drawable.controls_dot, leftThumbPressedRes = R.drawable.controls_dot;
    private Bitmap rightThumb;
    private Bitmap rightThumbIdle, rightThumbPressed;
    private int rightThumbIdleRes = R.drawable.controls_dot, rightThumbPressedRes = R.drawable.controls_dot;
    private Rect onRect;
    private Rect offRect;
    /**
     * Marks that the gesture passed touchSlop; dragging is set at the same moment but cleared when
     * the gesture ends, while moved stays until the next press.
     */
    private boolean moved;
    private int touchSlop;
    private Matrix drawMatrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * Read only by the default touch branch.
     */
    private int screenWidth;
    private boolean dragging;
    private Context context;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBitmaps();
    }

    public SlipButton(Context context) {
        super(context);
        this.context = context;
        initBitmaps();
    }

    private void initBitmaps() {
        bgBitmap = BitmapFactory.decodeResource(getResources(), bgOffRes);
        bgPressedBitmap = BitmapFactory.decodeResource(getResources(), bgOnRes);
        this.leftThumbIdle = BitmapFactory.decodeResource(getResources(), leftThumbIdleRes);
        this.leftThumbPressed = BitmapFactory.decodeResource(getResources(), leftThumbPressedRes);
        this.rightThumbIdle = BitmapFactory.decodeResource(getResources(), rightThumbIdleRes);
        this.rightThumbPressed = BitmapFactory.decodeResource(getResources(), rightThumbPressedRes);
        this.leftThumb = leftThumbIdle;
        this.rightThumb = rightThumbIdle;
        // Only the left edges of these rects are used: 0 when off, and track width minus thumb
        // width when on.
        offRect = new Rect(0, 0, leftThumb.getWidth(), leftThumb.getHeight());
        onRect = new Rect(bgBitmap.getWidth() - rightThumb.getWidth(), 0, bgBitmap.getWidth(),
                rightThumb.getHeight());
        this.setOnTouchListener(this);
        // A twentieth of the track width, e.g. 10 pixels for a 200-pixel track.
        this.touchSlop = bgBitmap.getWidth()/20;
        screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setOnStatusChangeListener(OnViewSelectListener listener) {
        this.statusListener = listener;
    }

    public boolean getStatus() {
        return this.checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x;
        // While dragging, the thumb is centred on the finger; at or past the track end it uses the
        // track width minus half a thumb.
        if (this.dragging) {
            if (this.currentX >= this.bgBitmap.getWidth()) {
                x = (this.bgBitmap.getWidth() - this.leftThumb.getWidth() / 2);
            } else {
                x = this.currentX - (this.leftThumb.getWidth() / 2);
            }
        } else {
            if (this.checked) {
                x = onRect.left;
                // Storing the settled position keeps currentX matching the drawn thumb once
                // dragging stops.
                currentX = x;
            } else {
                x = offRect.left;
                currentX = x;
            }
        }
        // Clamps to [0, track width - thumb width]; e.g. track 200, thumb 60 and finger at 190
        // give 160, clamped to 140.
        if (x < 0) {
            x = 0;
        } else if (x > this.bgBitmap.getWidth() - this.rightThumb.getWidth()) {
            x = (this.bgBitmap.getWidth() - this.rightThumb.getWidth());
        }
        // The track image follows checked, including mid-drag as the finger crosses the middle.
        if (!this.checked) {
            canvas.drawBitmap(this.bgBitmap, this.drawMatrix, this.paint);
        } else {
            canvas.drawBitmap(this.bgPressedBitmap, this.drawMatrix, this.paint);
        }
        // Across the four branches the right thumb is drawn when checked and the left thumb
        // otherwise, at the same x.
        if (this.dragging && this.checked) {
            canvas.drawBitmap(this.rightThumb, x, 0, this.paint);
        } else if (!this.dragging && this.checked) {
            canvas.drawBitmap(this.rightThumb, x, 0, this.paint);
        } else if (this.dragging && !checked) {
            canvas.drawBitmap(this.leftThumb, x, 0, this.paint);
        } else if (!this.dragging && !checked) {
            canvas.drawBitmap(this.leftThumb, x, 0, this.paint);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        boolean consumed = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press to the right of or below the track bitmap returns false and leaves the state
            // untouched.
            if (event.getX() > this.bgBitmap.getWidth() || event.getY() > this.bgBitmap.getHeight()) {
                return false;
            }
            downX = event.getX();
            this.currentX = this.downX;
            this.moved = false;
            // The pressed thumb images stay until UP or CANCEL restores the idle ones.
            this.rightThumb = this.rightThumbPressed;
            this.leftThumb = this.leftThumbPressed;
            break;

        case MotionEvent.ACTION_MOVE:
            this.currentX = event.getX();
            float delta = Math.abs(currentX - downX);
            // Once past the slop the gesture counts as a drag for the rest of it, even if the
            // finger comes back near downX.
            if (delta > this.touchSlop) {
                this.moved = true;
                dragging = true;
            }
            if (moved) {
                // checked follows the finger live: x at or beyond half the track width turns it
                // on, e.g. 100 or more on a 200-pixel track.
                if (event.getX() >= (this.bgBitmap.getWidth() / 2)) {
                    this.checked = true;
                } else {
                    this.checked = false;
                }
            }
            this.invalidate();
            // Returns here, so a move reaches the final invalidate only through this line.
            return consumed;

        case MotionEvent.ACTION_UP:
            this.dragging = false;
            // Without movement past the slop the press is a tap and flips the state wherever on
            // the track it landed.
            if (!moved) {
                this.checked = !this.checked;
            } else if (event.getX() >= (this.bgBitmap.getWidth() / 2)) {
                this.checked = true;
            } else {
                this.checked = false;
            }
            // Every ACTION_UP reaches the listener, even when a drag ends on the side where it
            // began.
            if (this.statusListener != null) {
                statusListener.onViewSelected(v, checked);
            }
            this.rightThumb = this.rightThumbIdle;
            this.leftThumb = this.leftThumbIdle;
            break;
        // A cancelled gesture keeps the state; after a drag the listener hears the side reached.
        case MotionEvent.ACTION_CANCEL: {
            this.rightThumb = this.rightThumbIdle;
            this.leftThumb = this.leftThumbIdle;
            this.dragging = false;
            if (moved && this.statusListener != null) {
                statusListener.onViewSelected(v, checked);
            }
            break;
        }
        // Any other action code sets the state from x against a threshold measured from the screen
        // width: with a 1080-pixel screen and a 200-pixel track, x below 950 turns it off, and the
        // listener is told either way.
        default:
            this.dragging = false;
            if (event.getX() < screenWidth - 30 - bgBitmap.getWidth()/2) {
                this.checked = false;
            } else {
                this.checked = true;
            }
            if (this.statusListener != null) {
                statusListener.onViewSelected(v, checked);
            }
        }
        this.invalidate();
        return consumed;
    }

    /**
     * Neither invalidates nor calls the listener; the settled draw reads checked, not currentX.
     */
    public void setStatus(boolean status) {
        this.checked = status;
        if (this.checked) {
            this.currentX = this.bgBitmap.getWidth();
        } else {
            this.currentX = 0;
        }
    }

}
