// Stand-in for the obfuscated gesture-detector library com.a.a.a.a (e = RotateGestureDetector),
// not on Maven Central. b() is getRotationDegreesDelta: the angle of the line between the first
// two fingers before the move minus after it, in degrees (positive = turned counter-clockwise on
// screen).
package com.a.a.a.a;

import android.content.Context;
import android.view.MotionEvent;

public class e extends a {
    private final g listener;
    private float prevAngle;
    private float delta;

    public e(Context context, g listener) {
        super(context);
        this.listener = listener;
    }

    public float b() {
        return delta;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            prevAngle = angle(event);
            delta = 0;
            gestureInProgress = true;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            gestureInProgress = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() < 2) break;
            float curr = angle(event);
            float d = prevAngle - curr;
            // Keep the step in (-180, 180] when the angle wraps around.
            if (d > 180) d -= 360;
            if (d <= -180) d += 360;
            delta = d;
            prevAngle = curr;
            listener.a(this);
            break;
        }
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
