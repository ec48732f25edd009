package co.alrarix.amoud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import co.alrarix.amoud.activities.SplashActivity;

/**
 * The start (not a test): opens SplashActivity against the backend stand-in named by the system
 * property amoud.server, follows the screens it opens, prints each screen's activity and visible
 * texts and saves a screenshot of each under target/screens. With -Dphone=09... it signs that
 * number up on the sign-up screen and asks on standard input for the code the server logged.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Activity activity = AppTestSupport.open(intent);
            String name = activity.getClass().getSimpleName();
            Intent next = settle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + activity.getClass().getName());
            System.out.print(AppTestSupport.texts(root));
            save(root, String.format("%02d-%s.png", screen, name));
            String phone = System.getProperty("phone");
            if (next == null && phone != null && name.equals("SignUpActivity")) {
                next = submit(activity, phone);
            } else if (next == null && phone != null && name.equals("NumberValidationActivity")) {
                System.out.println("code sent to " + phone + " (see the server's log); type it:");
                String code = in.readLine();
                next = code == null ? null : submit(activity, code.trim());
            }
            intent = next;
        }
    }

    /** Lets the screen work for up to 6 s of app time; returns the next screen it opens, if any. */
    private static Intent settle() {
        long[] left = {60};
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || --left[0] < 0);
        return next[0];
    }

    private static Intent submit(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.input_box_number)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
        return settle();
    }

    private static void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
