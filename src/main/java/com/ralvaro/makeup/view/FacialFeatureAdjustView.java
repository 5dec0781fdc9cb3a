/*
 * Shows draggable control-point views over an image for four facial features and writes moved
 * points back into the makeup data. setMakeupData loads the left eye, right eye, nose and mouth
 * points in that order into one flat list. It creates one view per point, placed through
 * transformMatrix, records each feature's index range in featureRanges and keeps a snapshot for
 * restoreFeaturePoints. handleTouchEvent drives a drag: a press picks the nearest visible view,
 * moves shift it, and the release maps its centre back through inverseMatrix and replaces that
 * feature's points. currentPoints, originalPoints and pointViews share indices, so any change to
 * one must keep their order aligned.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvaro.makeup.cv.PointMath;
import com.ralvaro.makeup.data.FaceMakeupData;

import java.util.ArrayList;
import java.util.List;

public class FacialFeatureAdjustView extends FrameLayout {
    /**
     * Set by setMakeupData; commitSelectedPoint and restoreFeaturePoints dereference it directly,
     * so they need an earlier load with non-null data.
     */
    private FaceMakeupData makeupData;
    
    private List<PointF> originalPoints = new ArrayList<PointF>(); /* 初始的控制点(全部点) */
    private List<PointF> currentPoints = new ArrayList<PointF>(); /* 当前的控制点(全部点) */
    private List<ControlPointView> pointViews = new ArrayList<ControlPointView>(); /* 控制点对应的视图(全部展现点) */
    /**
     * With 8, 8, 5 and 12 points for left eye, right eye, nose and mouth, setMakeupData stores
     * {0,7, 8,15, 16,20, 21,32}; the ranges are inclusive and follow one another with no gaps.
     */
    private int[] featureRanges = new int[8]; /* 记录眼睛，眉毛，鼻子和口唇的开始索引和结束索引。每个范围的开始索引存在偶数位，结束索引存在奇数位 */
    /**
     * Recomputed from transformMatrix in setTransformMatrix; it maps view coordinates back to the
     * point coordinates kept in currentPoints.
     */
    private Matrix inverseMatrix = new Matrix();
    private Matrix transformMatrix = new Matrix();
    private ControlPointView selectedPoint = null;
    /**
     * Last touch position; each move event applies only the difference from it, so a point shifts
     * by the finger's travel since the previous event.
     */
    private float touchX, touchY;
    private Context context;
    
    public FacialFeatureAdjustView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public FacialFeatureAdjustView(Context context) {
        super(context);
        this.context = context;
    }
    
    /*
     * 找到离点(x,y)最近的可见控制点，如果没有找到就返回null
     */
    private ControlPointView findPointAt(float x, float y) {
        ControlPointView foundPoint = null;
        PointF where = new PointF(x, y);
        // No distance limit applies, so any press selects the closest visible view wherever it
        // lands, and null comes back only when no view is visible; on equal distances the strict <
        // keeps the earlier view.
        float minDist = Float.MAX_VALUE;
        
        for (ControlPointView p: pointViews)
            if (p.getVisibility() == View.VISIBLE) {
                float dist = PointMath.subtract(where, p.getCenter()).length();
                if (dist < minDist) {
                    minDist = dist;
                    foundPoint = p;
                }
            }
        
        return foundPoint;
    }
    
    /*
     * 根据点生成视图并加入到布局中
     */
    private void addPointViews(List<PointF> points, boolean visible) {
        float[] coords = new float[2];
        
        for (PointF p: points) {
            coords[0] = p.x;
            coords[1] = p.y;
            // mapPoints overwrites coords in place, which is why the array is refilled on every
            // pass.
            transformMatrix.mapPoints(coords);
            
            ControlPointView pointView = new ControlPointView(context);
            addView(pointView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pointView.setCenter(coords[0], coords[1]);
            // An invisible view keeps its index and position but is skipped by findPointAt.
            if (!visible) pointView.setVisibility(View.INVISIBLE);
            // Views are appended in point order, so a view's index equals its point's index in
            // currentPoints.
            pointViews.add(pointView);
        }
    }
    
    /*
     * 将控制点对应的视图移动到currentPoints里的点
     */
    private void syncPointViews() {
        float[] coords = new float[2];
        
        // Loops over pointViews' size and reads the same index from currentPoints, relying on both
        // lists being built together; positions come from currentPoints, so dragged points keep
        // their edits when the matrix changes.
        for (int i = 0; i < pointViews.size(); i++) {
            PointF p = currentPoints.get(i);
            coords[0] = p.x;
            coords[1] = p.y;
            transformMatrix.mapPoints(coords);
            pointViews.get(i).setCenter(coords[0], coords[1]);
        }
    }
    
    /*
     * 将选中的视图位置保存到控制点里（这里假定控制点位置已发生变化）
     */
    private void commitSelectedPoint() {
        // Only the feature whose inclusive range holds the index is updated, with a subList view
        // of currentPoints over that range; e.g. index 18 with ranges {0,7, 8,15, 16,20, 21,32}
        // gives the nose indices 16 to 20.
        if (selectedPoint != null) {
            // The view's index in pointViews is also its point's index in currentPoints.
            int ptIndex = pointViews.indexOf(selectedPoint);
            float[] coords = new float[2];
            PointF c = selectedPoint.getCenter();
            coords[0] = c.x; coords[1] = c.y;
            // Converts the dragged view centre from view space back to point space before storing
            // it.
            inverseMatrix.mapPoints(coords);
            currentPoints.get(ptIndex).x = coords[0];
            currentPoints.get(ptIndex).y = coords[1];
            /* 同时更新对应的makeupData */
            if (ptIndex >= featureRanges[0] && ptIndex <= featureRanges[1])
                makeupData.face.leftEye.setFeaturePts(currentPoints.subList(featureRanges[0], featureRanges[1] + 1));
            else if (ptIndex >= featureRanges[2] && ptIndex <= featureRanges[3])
                makeupData.face.rightEye.setFeaturePts(currentPoints.subList(featureRanges[2], featureRanges[3] + 1));
            else if (ptIndex >= featureRanges[4] && ptIndex <= featureRanges[5])
                makeupData.face.nose.setFeaturePts(currentPoints.subList(featureRanges[4], featureRanges[5] + 1));
            else if (ptIndex >= featureRanges[6] && ptIndex <= featureRanges[7])
                makeupData.face.mouth.setFeaturePts(currentPoints.subList(featureRanges[6], featureRanges[7] + 1));
        }
    }
    
    /**
     * <p>将初始控制点位置恢复到化妆数据里</p>
     */
    public void restoreFeaturePoints() {
        // Hands each feature a subList view over its range of the snapshot taken at load;
        // currentPoints and the point views are left as they are, so the views still show the
        // edited positions.
        makeupData.face.leftEye.setFeaturePts(originalPoints.subList(featureRanges[0], featureRanges[1] + 1));
        makeupData.face.rightEye.setFeaturePts(originalPoints.subList(featureRanges[2], featureRanges[3] + 1));
        makeupData.face.nose.setFeaturePts(originalPoints.subList(featureRanges[4], featureRanges[5] + 1));
        makeupData.face.mouth.setFeaturePts(originalPoints.subList(featureRanges[6], featureRanges[7] + 1));
    }
    
    public void setMakeupData(FaceMakeupData makeupData, Matrix transformMatrix) {
        this.makeupData = makeupData;
        // Clears all per-face state before reloading, so views and indices from an earlier face
        // cannot mix with the new ones.
        removeAllViews();
        currentPoints.clear();
        originalPoints.clear();
        pointViews.clear();
        selectedPoint = null;
        // Runs before addPointViews so new views are placed with the new matrix, and with
        // pointViews just emptied it skips the sync; the matrix must be non-null even when
        // makeupData is null, since setTransformMatrix calls invert on it.
        setTransformMatrix(transformMatrix);
        
        if (makeupData != null) {
            List<PointF> featurePoints; /* 方便编写的临时变量 */

            featurePoints = makeupData.face.leftEye.getFeaturePts();
            currentPoints.addAll(PointMath.copyPoints(featurePoints));
            addPointViews(featurePoints, true);
            // Each range starts one past the previous end and ends at start + size - 1; an eye of
            // 8 points gives 0 to 7.
            featureRanges[0] = 0;
            featureRanges[1] = featurePoints.size() - 1;
            
            featurePoints = makeupData.face.rightEye.getFeaturePts();
            currentPoints.addAll(PointMath.copyPoints(featurePoints));
            addPointViews(featurePoints, true);
            featureRanges[2] = featureRanges[1] + 1;
            featureRanges[3] = featureRanges[2] + featurePoints.size() - 1;
            
            featurePoints = makeupData.face.nose.getFeaturePts();
            currentPoints.addAll(PointMath.copyPoints(featurePoints));
            addPointViews(featurePoints, true);
            featureRanges[4] = featureRanges[3] + 1;
            featureRanges[5] = featureRanges[4] + featurePoints.size() - 1;
            
            featurePoints = makeupData.face.mouth.getFeaturePts();
            currentPoints.addAll(PointMath.copyPoints(featurePoints));
            // Mouth views start visible only when the face reports teeth; setTeethVisible toggles
            // them later.
            addPointViews(featurePoints, makeupData.face.getHasTeeth());
            featureRanges[6] = featureRanges[5] + 1;
            featureRanges[7] = featureRanges[6] + featurePoints.size() - 1;

            // Snapshot taken after all four features are loaded, used later by restoreFeaturePoints.
            originalPoints.addAll(PointMath.copyPoints(currentPoints));
        }
    }
    
    /*
     * 事件处理循环：简化版状态机用于处理控制点拖拽（1: 按下, 2: 移动, 3: 抬起）
     */
    public void handleTouchEvent(TouchEvent e) {
        // Action codes other than 1, 2 and 3 match no case and change nothing.
        switch(e.action) {
        case 1:
            touchX = e.x; touchY = e.y;
            selectedPoint = findPointAt(touchX, touchY);
            if (selectedPoint != null)
                selectedPoint.setSelected(true);
            break;

        case 2:
            // The view moves by the finger's delta rather than to the finger, keeping the offset
            // from where it was grabbed; e.g. centre (100,100), previous touch (90,95), new touch
            // (95,99) moves the centre to (105,104).
            if (selectedPoint != null) {
                float dx = e.x - touchX, dy = e.y - touchY;
                PointF c = selectedPoint.getCenter();
                selectedPoint.setCenter(c.x + dx, c.y + dy); /* 移动控制点 */
            }
            // Updated even with nothing selected, so the next delta stays relative to the latest
            // event.
            touchX = e.x;
            touchY = e.y;
            break;

        case 3:
            if (selectedPoint != null) {
                // Commits before clearing the selection, because commitSelectedPoint reads
                // selectedPoint to find the index.
                commitSelectedPoint();
                selectedPoint.setSelected(false);
                selectedPoint = null;
            }
            break;
        }
    }
    
    public void setTeethVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        // Walks the mouth's inclusive range, the same range whose starting visibility comes from
        // getHasTeeth.
        for (int i = featureRanges[6]; i <= featureRanges[7]; i++)
            pointViews.get(i).setVisibility(vis);
    }
    
    public void clearAll() {
        // Unlike setMakeupData, this keeps makeupData, featureRanges and both matrices.
        removeAllViews();
        currentPoints.clear();
        originalPoints.clear();
        pointViews.clear();
        selectedPoint = null;
    }
    
    public ControlPointView getSelectedPoint() {
        return selectedPoint;
    }
    
    public void setTransformMatrix(Matrix transformMatrix) {
        this.transformMatrix = transformMatrix;
        // The field now holds the caller's Matrix object itself, and inverseMatrix is computed
        // from it only here.
        transformMatrix.invert(inverseMatrix);
        // Existing views are repositioned from currentPoints under the new matrix.
        if (pointViews.size() > 0) syncPointViews();
    }
}
