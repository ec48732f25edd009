// Stand-in for PromptDialog of the cn.refactor colordialog library: a typed, coloured prompt with one button.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;
    // by type: 0 info, 1 help, 2 wrong, 3 success, 4 warning
    private static final int[] COLORS = {0xFF46B7F0, 0xFF8E72D2, 0xFFEA5A5A, 0xFF5BC173, 0xFFF3A23A};

    private final TextView title;
    private final TextView content;
    private final Button positive;
    private OnPositiveListener listener;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 48, 24, 48);
        content = new TextView(context);
        content.setPadding(24, 24, 24, 24);
        positive = new Button(context);
        positive.setTextColor(Color.WHITE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(PromptDialog.this);
            }
        });
        root.addView(title);
        root.addView(content);
        root.addView(positive);
        setContentView(root);
        setDialogType(0);
    }

    public PromptDialog setDialogType(int type) {
        title.setBackgroundColor(COLORS[type]);
        positive.setBackgroundColor(COLORS[type]);
        return this;
    }

    /**
     * Ignores the flag and plays nothing here, whereas the library's PromptDialog animates its
     * showing and dismissal when animation is enabled.
     */
    public PromptDialog setAnimationEnable(boolean enable) {
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positive.setText(text);
        this.listener = listener;
        return this;
    }

    public TextView getContentTextView() {
        return content;
    }
}
