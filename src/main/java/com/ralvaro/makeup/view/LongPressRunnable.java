/*
 * ZoomableViewGroup posts this 500 ms after touch down. When it runs, it marks the long press as
 * triggered and, if a listener is set, reports action 1 at the last touch point.
 */
package com.ralvaro.makeup.view;

class LongPressRunnable implements Runnable {
    
    final ZoomableViewGroup owner;
    
    LongPressRunnable(ZoomableViewGroup o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.longPressTriggered = true;
        if(owner.longPressListener!=null) {
            // action 1: long press started
            owner.longPressListener.onLongPress(new TouchEvent(owner, 1, owner.lastTouchX, owner.lastTouchY));
            owner.longPressPending = false;
        }
    }
}
