// Stand-in for the obfuscated gesture-detector library com.a.a.a.a (a BaseGestureDetector),
// not on Maven Central. Written from its callers (view/TransformableView, GesturePanListener,
// GestureRotateListener). a(MotionEvent) is the detector's onTouchEvent.
package com.a.a.a.a;

import android.content.Context;
import android.view.MotionEvent;

public abstract class a {
    protected final Context context;
    protected boolean gestureInProgress;

    protected a(Context context) {
        this.context = context;
    }

    /** Feeds one touch event; returns true (the event is always taken). */
    public boolean a(MotionEvent event) {
        final int action = event.getActionMasked();
        if (!gestureInProgress) {
            handleStartProgressEvent(action, event);
        } else {
            handleInProgressEvent(action, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int action, MotionEvent event);

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    public boolean isInProgress() {
        return gestureInProgress;
    }
}
