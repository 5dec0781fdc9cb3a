/*
 * Lets the user drag one of three marker views on the face detection screen, with a magnifier
 * following the finger. A press picks the first marker whose center is within 30 pixels and shows
 * the magnifier over the area view. Each move shifts that marker by the change since the previous
 * event, and release ends the drag and hides the magnifier.
 */
package com.ralvaro.makeup.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class FaceTouchListener implements View.OnTouchListener
{
    final FaceDetectionActivity activity;
    /**
     * Position of the previous event, so each move applies only the change since then.
     */
    PointF lastPoint;
    /**
     * Index into pointViews of the marker being dragged, or -1 when none is.
     */
    int activeIndex;

    FaceTouchListener(FaceDetectionActivity activity)
    {
        this.activity = activity;
        this.lastPoint = new PointF();
        this.activeIndex = -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastPoint.x = event.getX();
                lastPoint.y = event.getY();

                // pick the first point whose center lies within 30px of the touch
                for (int i = 0; i < 3; i++)
                {
                    // Center of the marker in its parent's coordinates; for example, a 20 by 20
                    // view at x 100, y 200 has its center at 110, 210.
                    PointF center = new PointF(
                            activity.pointViews[i].getX() + activity.pointViews[i].getWidth() / 2,
                            activity.pointViews[i].getY() + activity.pointViews[i].getHeight() / 2);

                    if (Math.sqrt((center.x - event.getX()) * (center.x - event.getX())
                            + (center.y - event.getY()) * (center.y - event.getY())) < 30)
                    {
                        activeIndex = i;
                        activity.magnifierView.sourceView = activity.areaView;
                        activity.magnifierView.zoom = 1.3f;
                        activity.magnifierView.focusPoint = lastPoint;
                        activity.magnifierView.positionAt(lastPoint.x, lastPoint.y - 160);
                        activity.magnifierView.setVisibility(View.VISIBLE);
                        activity.magnifierView.invalidate();
                        break;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                activeIndex = -1;
                activity.magnifierView.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIndex >= 0)
                {
                    // Moves by the delta; for example, a marker at x 50 with lastPoint.x 100 and
                    // an event at x 108 ends at x 58.
                    activity.pointViews[activeIndex].setX(activity.pointViews[activeIndex].getX()
                            + event.getX() - lastPoint.x);
                    activity.pointViews[activeIndex].setY(activity.pointViews[activeIndex].getY()
                            + event.getY() - lastPoint.y);
                    activity.magnifierView.focusPoint = new PointF(event.getX(), event.getY());
                    activity.magnifierView.positionAt(event.getX(), event.getY() - 160);
                    activity.magnifierView.invalidate();
                }

                // Updated on every move, so the next delta is measured from this event.
                lastPoint.x = event.getX();
                lastPoint.y = event.getY();
                break;
        }

        // Returning true on the press keeps the move and up events of the same gesture coming to
        // this listener.
        return true;
    }
}
