/*
 * Holds static helpers for window flags, connectivity checks, snackbars, number and byte
 * formatting, and pixel sizes; none of them keeps state.
 */
package co.alrarix.amoud.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class Tools {

    public static void forceLayoutFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network at all, as well as when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static Snackbar showSnackBar(View view, String text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.show();
        return snackbar;
    }

    public static String numberPrettier(int number) {
        // Locale.US grouping is used whatever the device locale is: 250000 gives "250,000" and
        // -1234 gives "-1,234".
        return String.format(Locale.US, "%,d", number);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Anything below one unit stays in bytes: 999 with si gives "999 B".
        if (bytes < unit) return bytes + " B";
        // exp is the largest power of unit that fits into bytes: 1536 with si false gives exp 1,
        // prefix "ki" and 1536/1024 = 1.5, so "1.5 kiB"; 2500000 with si gives exp 2 and "2.5 MB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = "kMGTPE".charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The real screen height minus the usable height, floored at 0 when the two are equal.
        return Math.max(metrics.heightPixels - usableHeight, 0);
    }

    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        // Returns 0 when the theme does not define actionBarSize.
        if (!context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0;
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: density 1.5 and 3 dp give 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
