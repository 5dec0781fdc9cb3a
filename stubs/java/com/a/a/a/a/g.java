// Stand-in for the obfuscated gesture-detector library com.a.a.a.a
// (g = RotateGestureDetector.SimpleOnRotateGestureListener), not on Maven Central. a(e) is onRotate.
package com.a.a.a.a;

public class g {
    public boolean a(e detector) {
        return false;
    }
}
