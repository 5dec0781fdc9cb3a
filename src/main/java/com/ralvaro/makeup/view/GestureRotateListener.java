/*
 * Subtracts detector.b() from the owner's rotation and rotates the owner by the negated value; it
 * does nothing while rotationEnabled is false.
 */
package com.ralvaro.makeup.view;

class GestureRotateListener extends com.a.a.a.a.g {
    final TransformableView owner;
    
    GestureRotateListener(TransformableView o) {
        owner = o;
    }
    
    @Override
    public boolean a(com.a.a.a.a.e detector) {
        if(!owner.rotationEnabled) return true;
        owner.rotation -= detector.b();
        owner.rotateBy(-detector.b());
        return true;
    }
}
