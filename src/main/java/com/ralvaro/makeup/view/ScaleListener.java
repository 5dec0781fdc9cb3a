/*
 * Pinch handler for ZoomableViewGroup. Each step multiplies the group's scale by the detector's
 * factor, clamps it to minScale..maxScale, shifts the offsets by the scale change and clamps them
 * again. Redraw, relayout and the pan-and-zoom listener run only when the scale or an offset
 * actually changed.
 */
package com.ralvaro.makeup.view;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomableViewGroup group;
    
    ScaleListener(ZoomableViewGroup g) {
        group = g;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float prevScale = group.scale;
        float prevOffsetX = group.offsetX;
        float prevOffsetY = group.offsetY;
        
        group.scale *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        group.scale = Math.max(group.minScale, Math.min(group.scale, group.maxScale));

        // Growing from 1.0 to 1.5 with focus x 200 subtracts 0.5*200 = 100 from offsetX.
        group.offsetX += (prevScale - group.scale) * detector.getFocusX();
        group.offsetY += (prevScale - group.scale) * detector.getFocusY();
        group.clampTranslation();
        
        if(prevScale != group.scale || prevOffsetX != group.offsetX || prevOffsetY != group.offsetY) {
            group.invalidate();
            group.requestLayout();
            
            if(group.panZoomListener!=null) {
                group.panZoomListener.onPanAndZoom(group);
            }
        }
        
        return true;
    }
}
