package co.alrarix.amoud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.fragments.RequestsFragment;
import co.alrarix.amoud.utils.db_tools.DB_handler;

/** Test helpers: the in-process backend stand-in, the main looper, screens and their texts. */
public final class AppTestSupport {
    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's two settings at it. */
    public static synchronized BackendServer backend() {
        // The Snackbar manager is a static: a snackbar an earlier test left showing would hold back this test's.
        Object snackbars = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                AppTestSupport.class.getClassLoader(), "com.google.android.material.snackbar.SnackbarManager"), "getInstance");
        ReflectionHelpers.setField(snackbars, "currentSnackbar", null);
        ReflectionHelpers.setField(snackbars, "nextSnackbar", null);
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("amoud.server", server.baseUrl());
            System.setProperty("mapir.server", server.baseUrl());
        }
        return server;
    }

    /** Signs the number up on the backend as the app does (code request, then login); returns the token. */
    public static String token(String phone) {
        post("/auth/challenge_code", "cellphone_number=" + phone + "&type=sms");
        String answer = post("/auth/login", "challenge_code=" + backend().store.code(phone));
        return JsonParser.parseString(JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString())
                .getAsJsonObject().get("token").getAsString();
    }

    /** Stores the number's token as the code screen does and starts the app: returns its main screen. */
    public static MainActivity mainScreen(String phone) {
        AppDataManager.setToken(""); // the app keeps the token in a static field: forget an earlier test's
        RequestsFragment.firstTimeLoaded = false; // and whether the requests were loaded: a new start
        DB_handler db = new DB_handler(RuntimeEnvironment.getApplication());
        db.open();
        db.setToken(token(phone));
        db.close();
        open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent main;
        do {
            main = nextStarted();
        } while (!main.getComponent().getClassName().equals(MainActivity.class.getName()));
        return open(main);
    }

    /** The token the app has stored (DB_handler), as the start reads it. */
    public static String storedToken() {
        DB_handler db = new DB_handler(RuntimeEnvironment.getApplication());
        db.open();
        String token = db.getToken();
        db.close();
        return token;
    }

    private static String post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend().baseUrl() + "/api/app" + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 30 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
