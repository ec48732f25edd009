// Stand-in for GifTextView of the pl.droidsonroids android-gif-drawable library: a TextView with its still drawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
