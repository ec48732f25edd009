// Stand-in for AVLoadingIndicatorView of the com.wang.avi library: a plain loading indicator (a still arc).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always white here, whereas the library reads the indicator's color and style from the
        // layout attributes; this stub ignores attrs beyond the base View.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - 6;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 0, 270, false, paint);
    }
}
