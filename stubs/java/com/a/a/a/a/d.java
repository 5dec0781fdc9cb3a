// Stand-in for the obfuscated gesture-detector library com.a.a.a.a
// (d = MoveGestureDetector.SimpleOnMoveGestureListener), not on Maven Central. a(b) is onMove.
package com.a.a.a.a;

public class d {
    public boolean a(b detector) {
        return false;
    }
}
