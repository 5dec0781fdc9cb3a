/*
 * Pinch handler for a TransformableView that multiplies the owner's scale by each step's factor,
 * clamped to 0.1..10, then forwards that factor.
 */
package com.ralvaro.makeup.view;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TransformableView owner;
    
    ZoomScaleListener(TransformableView o) {
        owner = o;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        owner.scale *= detector.getScaleFactor();
        // Don't let the object get too small or too large.
        owner.scale = Math.max(0.1f, Math.min(owner.scale, 10.0f));
        
        // The unclamped factor is forwarded: at scale 10, a factor of 1.2 leaves scale at 10 but
        // still passes 1.2.
        if(owner.zoomListener!=null)
            owner.zoomListener.onZoom(detector.getScaleFactor());
            
        owner.scaleBy(detector.getScaleFactor());
        return true;
    }
}
