/*
 * Shows a control point image whose center sits 5 px right of and below its top-left corner.
 * setCenter and getCenter use the same fixed offset, so they round-trip.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

import com.diu.makeup.R;

public class ControlPointView extends ImageView {

    public ControlPointView(Context context) {
        super(context);
        
        setImageResource(R.drawable.control_point);
    }

    public void setCenter(float x, float y) {
        setX(x - 5.0f);
        setY(y - 5.0f);
    }
    
    public PointF getCenter() {
        PointF result = new PointF();
        result.x = getX() + 5.0f;
        result.y = getY() + 5.0f;
        return result;
    }
}
