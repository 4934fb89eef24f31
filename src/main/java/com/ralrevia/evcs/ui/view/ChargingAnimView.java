/*
 * Draws a filled, anti-aliased circle whose diameter comes from size and whose colour comes from
 * circleColor. Its centre is placed from the view's first nonzero height.
 */
package com.ralrevia.evcs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.AppUtils;

public class ChargingAnimView extends View {

    private int circleColor = Color.parseColor("#608FDF");
    /**
     * Diameter in pixels, which onDraw halves for the radius, so 64dp gives a 32dp radius.
     */
    private int size = AppUtils.dip2pxInt(64);
    private Paint paint = new Paint();


    public ChargingAnimView(Context context) {
        super(context);
        init();
    }

    public ChargingAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChargingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each constructor calls this, so the paint carries circleColor before the first draw.
     */
    private void init(){
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
    }

    /**
     * Taken from the first draw where getHeight() is nonzero, then kept even if the view is
     * resized later.
     */
    int height;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = size / 2;
        if(height == 0){
            height = getHeight();
        }
        // Both x and y use half the height, so a view 100 tall centres the circle at (50,50)
        // whatever its width.
        canvas.drawCircle(height / 2, height / 2, radius, paint);
    }


    public int getSize() {
        return size;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * Gives the paint the new colour and redraws the circle with it.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        paint.setColor(circleColor);
        invalidate();
    }

    /**
     * Nothing redraws here, so a new size shows only when the view next draws.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
