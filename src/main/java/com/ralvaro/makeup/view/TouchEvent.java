/*
 * Value object for one ZoomableViewGroup long-press event: an action code plus the touch x and y
 * in the group's view coordinates.
 */
package com.ralvaro.makeup.view;

public class TouchEvent {
    final ZoomableViewGroup owner;
    
    // 1 = long press started, 2 = moved, 3 = released
    public int action = 0;
    public float x = 0.0f;
    public float y = 0.0f;
    
    public TouchEvent(ZoomableViewGroup o, int a, float x, float y) {
        owner = o;
        action = a;
        this.x = x;
        this.y = y;
    }
}
