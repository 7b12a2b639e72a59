/*
 * Freehand drawing view. Each touch-down starts a new stroke stored as a list of points, and each
 * move appends a point to it. onDraw redraws every stroke as a chain of quadratic segments in an
 * 8-pixel red line. Strokes stay in pointers until reset clears them, and the single Path object
 * is reused for each stroke while drawing.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板
 */
public class CanvasView extends View {

    public static final int STROKE_WIDTH = 8;   // 画笔的宽度
    /**
     * Halves the sum of two coordinates to give their midpoint.
     */
    public static final float PATH_RATIO = 0.5f;// 设置path路径的比率


    private Paint paint;   // 画笔

    /**
     * One inner list per stroke, in drawing order; tmpLine refers to the last one.
     */
    private List<List<Point>> pointers = new ArrayList<List<Point>>(); // 点数组
    private List<Point> tmpLine;                                       // 当前触摸到的点数组
    private Path path;

    public CanvasView(Context context) {
        super(context);
        initialize();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * path is created in initialize, which every constructor calls, so reset works as soon as the
     * view exists.
     */
    public void reset() {
        pointers.clear();
        tmpLine = null;
        path.reset();
    }

    /**
     * 实例化画笔
     */
    public void initialize() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

        path = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tmpLine = new ArrayList<Point>();
                // The stroke is added before any point arrives, so a bare tap leaves an empty
                // stroke that onDraw skips.
                pointers.add(tmpLine);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Point point = new Point((int)event.getX(), (int)event.getY());
                tmpLine.add(point);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
        }
        // Returning true for every action keeps this view receiving the move and up events that
        // follow in the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (List<Point> line : pointers) {
            // A stroke needs at least two points to form a segment.
            if (line.size() < 2) continue;

            Point lastPoint = line.get(0);
            path.reset();
            path.moveTo(lastPoint.x, lastPoint.y); // 移动到起始点

            for (int i = 1; i < line.size(); ++i) {
                Point point = line.get(i);
                // 设置贝塞尔曲线的操作点为起点和终点的一半
                float cX = (lastPoint.x + point.x) * PATH_RATIO;
                float cY = (lastPoint.y + point.y) * PATH_RATIO;
                // 路径贝塞尔曲线
                path.quadTo(cX, cY, point.x, point.y);

                path.moveTo(point.x, point.y); // 将终点作为下次绘画的起点
                lastPoint = point;
            }
            // path was reset for this stroke, so each drawPath paints only the current stroke.
            canvas.drawPath(path, paint);
        }
    }
}
