/*
 * Draws a round, magnified copy of sourceView centred on focusPoint at zoom times scale. Each
 * onDraw renders the source into an offscreen bitmap, shifted so focusPoint lands on the view's
 * centre. It then paints that bitmap through a BitmapShader inside an oval the size of the view
 * and outlines it with a ring. positionAt moves the view so its centre sits on a given point.
 */
package com.ralvaro.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/*
 * 放大镜视图
 */
public class MagnifierView extends View {
    public View sourceView = null; /* 源视图 */
    public float zoom = 1; /* 缩放倍数 */
    public PointF focusPoint = new PointF(); /* 原始点坐标 */
    
    private Paint fillPaint = new Paint(), strokePaint = new Paint();
    private Bitmap buffer = null;
    private BitmapShader bufferShader = null;
    private Canvas bufferCanvas = null;
    private RectF clipRect = null;
    private Matrix drawMatrix = new Matrix(); /* 每次绘制前重置缓冲画布的矩阵 */
    
    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    public MagnifierView(Context context) {
        super(context);
        initPaints();
    }
    
    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        clipRect = new RectF();
    }
    
    public void positionAt(float x, float y) {
        // Needs the view laid out; while width and height are 0 it puts the top-left corner at
        // (x,y).
        setX(x - getWidth() / 2);
        setY(y - getHeight() / 2);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The buffer is created once, from the view size at the first draw.
        if (buffer == null) {
            buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bufferShader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(bufferShader);
            bufferCanvas = new Canvas(buffer);
        }
        
        if (sourceView != null) {
            // Starting each frame from drawMatrix stops the translate and scale below from
            // compounding across frames.
            bufferCanvas.setMatrix(drawMatrix);
            // Translate then scale maps a source point p to p*zoom + size/2 - focus*zoom, so the
            // focus lands at the centre: with zoom 2, focus (100,50) and a 200x200 view the offset
            // is (-100,0) and the focus maps to (100,100).
            bufferCanvas.translate(-focusPoint.x * zoom + getWidth() / 2, -focusPoint.y * zoom + getHeight() / 2);
            bufferCanvas.scale(zoom, zoom);
            sourceView.draw(bufferCanvas);
            // Radii of half the width and height make the round rect an oval that fills clipRect;
            // the shader samples the buffer at the same coordinates it paints.
            canvas.drawRoundRect(clipRect, getWidth() / 2, getHeight() / 2, fillPaint);
            // A 4-pixel stroke centred 2 pixels inside the radius stays within the view's bounds.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, strokePaint);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes the clip rect to the measured size; layout has not set getWidth() yet.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
