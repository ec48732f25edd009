// Stand-in for GifDrawable of the pl.droidsonroids android-gif-drawable library: shows the wrapped still image,
// "plays" for 1.5 s per loop (divided by the speed) and tells its listeners on the main thread.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends DrawableWrapper {
    private static final long LOOP_MS = 1500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private int loopCount;
    private float speed = 1f;
    private int loop;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            for (AnimationListener l : listeners) l.onAnimationCompleted(loop);
            loop++;
            if (loopCount == 0 || loop < loopCount) main.postDelayed(this, (long) (LOOP_MS / speed));
        }
    };

    public GifDrawable(Drawable image) {
        super(image);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        stop();
        loop = 0;
        main.postDelayed(loopEnd, (long) (LOOP_MS / speed));
    }

    public void stop() {
        main.removeCallbacks(loopEnd);
    }
}
