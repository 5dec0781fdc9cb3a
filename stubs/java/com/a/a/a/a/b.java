// Stand-in for the obfuscated gesture-detector library com.a.a.a.a (b = MoveGestureDetector),
// not on Maven Central. b() is getFocusDelta: how far the focus (mean of all pointers) moved
// since the previous move event.
package com.a.a.a.a;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class b extends a {
    private final d listener;
    private final PointF prevFocus = new PointF();
    private final PointF focusDelta = new PointF();

    public b(Context context, d listener) {
        super(context);
        this.listener = listener;
    }

    public PointF b() {
        return focusDelta;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_DOWN) {
            focus(event, -1, prevFocus);
            focusDelta.set(0, 0);
            gestureInProgress = true;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            gestureInProgress = false;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A finger joined: the focus jumps, so restart from the new focus.
            focus(event, -1, prevFocus);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            focus(event, event.getActionIndex(), prevFocus);
            break;
        case MotionEvent.ACTION_MOVE:
            PointF curr = new PointF();
            focus(event, -1, curr);
            focusDelta.set(curr.x - prevFocus.x, curr.y - prevFocus.y);
            prevFocus.set(curr);
            listener.a(this);
            break;
        }
    }

    /** Mean position of the pointers, leaving out the one at index skip. */
    private static void focus(MotionEvent e, int skip, PointF out) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            x += e.getX(i);
            y += e.getY(i);
            n++;
        }
        out.set(n == 0 ? 0 : x / n, n == 0 ? 0 : y / n);
    }
}
