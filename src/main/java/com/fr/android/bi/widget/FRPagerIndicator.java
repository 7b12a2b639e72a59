/*
 * Page-indicator strip that draws a grey bottom border and a centred row of dot bitmaps, with the
 * filled bitmap for the current page and the empty one for the others. Bitmaps and sizes are
 * loaded lazily on the first draw, not in the constructors. setPage stores the counts and
 * schedules a redraw with postInvalidate.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.stable.IFResourceUtil;

public class FRPagerIndicator extends LinearLayout {
    private Bitmap filled, empty;
    private Paint paint;
    /**
     * Static, so the values computed in init are shared by all instances.
     */
    private static int BALL_WIDTH, BALL_PADDING;

    private int currentPage;
    private int totalPage;

    public FRPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FRPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FRPagerIndicator(Context context) {
        super(context);
    }

    private void init() {
        setBackgroundColor(Color.rgb(237 ,237 ,237) );
        empty = BitmapFactory.decodeResource(getResources(), IFResourceUtil.getDrawableId(getContext(), "circle_empty"));
        filled = BitmapFactory.decodeResource(getResources(), IFResourceUtil.getDrawableId(getContext(), "circle_filled"));
        paint = new Paint();
        paint.setAntiAlias(true);
        BALL_WIDTH = FineBIUtils.convertDip2Px(5);
        BALL_PADDING = FineBIUtils.convertDip2Px(7);
    }
    
    public void setPage(int total, int current) {
        this.totalPage = total;
        this.currentPage = current;
        postInvalidate();
    }

    /**
     * Takes the spec sizes as they are, whatever the mode.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        // paint doubles as the loaded flag, so init runs only on the first draw.
        if(paint == null) {
            init();
        }

        int oldColor = paint.getColor();
        paint.setColor(Color.rgb(150, 150, 150));
        // Draws a one-pixel line along the bottom edge, then restores the previous paint colour.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        paint.setColor(oldColor);
        if(totalPage == 0) {
            return;
        }

        // Left edge that centres the whole row; e.g. width 300, 3 dots of width 10 and padding 14
        // give (300 - 30 - 28) / 2 = 121.
        int x = (getWidth() - BALL_WIDTH * totalPage - BALL_PADDING * (totalPage - 1)) / 2;
        int y = (getHeight() - BALL_WIDTH) / 2;
        Bitmap bitMap;
        for(int i = 0; i < totalPage; i++) {
            // A currentPage outside 0..totalPage-1 matches no dot, so every dot is drawn empty.
            if(i == currentPage) {
                bitMap = filled;
            } else {
                bitMap = empty;
            }
            canvas.drawBitmap(bitMap, null, new Rect(x, y, x + BALL_WIDTH , y + BALL_WIDTH ), paint);
            x += BALL_WIDTH + BALL_PADDING;
        }
    }
}
