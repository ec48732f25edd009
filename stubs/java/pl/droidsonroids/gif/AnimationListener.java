// Stand-in for AnimationListener of the pl.droidsonroids android-gif-drawable library.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
