package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library: an arc turning while it is visible.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    /**
     * Ignored: the library picks its animation by this name, while this stub always draws the same
     * turning arc.
     */
    public void setIndicator(String indicatorName) {
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(8, 8, getWidth() - 8, getHeight() - 8, SystemClock.uptimeMillis() / 3 % 360, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
