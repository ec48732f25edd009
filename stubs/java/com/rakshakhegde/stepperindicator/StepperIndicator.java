// Stand-in for StepperIndicator of the com.rakshakhegde stepperindicator library: steps drawn as circles.
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount = 2;
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        invalidate();
    }

    /**
     * Redraws straight away, without the library's step-change animation.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) Math.max(1, stepCount);
        float cy = getHeight() / 2f;
        float r = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < stepCount; i++) {
            float cx = cell * i + cell / 2;
            paint.setColor(i <= currentStep ? 0xFF25B7A0 : Color.LTGRAY);
            paint.setStyle(i < currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r, paint);
            if (i > 0) canvas.drawLine(cx - cell + r, cy, cx - r, cy, paint);
        }
    }
}
