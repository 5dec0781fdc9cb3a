/*
 * Takes the offset from detector.b(), adds it to the TransformableView owner's offsetX and
 * offsetY, and then passes the same values to panBy.
 */
package com.ralvaro.makeup.view;

import android.graphics.PointF;

class GesturePanListener extends com.a.a.a.a.d {
    final TransformableView owner;
    
    GesturePanListener(TransformableView o) {
        owner = o;
    }
    
    @Override
    public boolean a(com.a.a.a.a.b detector) {
        
        PointF offset = detector.b();
        owner.offsetX += offset.x;
        owner.offsetY += offset.y;

        owner.panBy(offset.x, offset.y);
        
        return true;
    }
}
