// Stand-in for CustomCheckBox of the net.igenius customcheckbox library: a drawn checkable box; a click toggles it.
package net.igenius.customcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class CustomCheckBox extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    /**
     * No XML attributes are read, so colours and stroke width are fixed, unlike the library's
     * view.
     */
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    /**
     * animate is ignored; the library animates the tick when it is true.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? 0xFF25B7A0 : Color.GRAY);
        canvas.drawRoundRect(2, 2, w - 2, h - 2, w / 5, h / 5, paint);
        if (checked) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(w * .25f, h * .5f, w * .45f, h * .7f, paint);
            canvas.drawLine(w * .45f, h * .7f, w * .75f, h * .3f, paint);
        }
    }
}
