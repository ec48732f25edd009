/*
 * Covers phone-number sign-up, the code screen with its countdown and resend paths, and sign-out
 * from the account tab. setUp tees System.out into serverLog, so each test can read the
 * challenge-code lines printed while the app calls the backend; tearDown puts the old stream back.
 * log() copies the captured bytes under the same lock the tee writes with. The checks match those
 * lines against the code the store holds for the number and against the device tag built by
 * device().
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.activities.auth.NumberValidationActivity;
import co.alrarix.amoud.activities.auth.SignUpActivity;

/** Sign-up, the code screen and sign-out, against the backend stand-in (its log shows each request). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Grows for the whole test; any thread that prints writes into it, hence the lock on it in the
     * tee and in log().
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() {
        backend();
        AppDataManager.setToken("");
        out = System.out;
        // Each byte goes to the old stream first, so console output still shows, then into
        // serverLog; the PrintStream flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                }
            }
        }, true));
    }

    @After
    public void tearDown() {
        // Without this, later tests would keep printing into this test's buffer.
        System.setOut(out);
    }

    @Test
    public void newUserSignsUpAndLandsOnTheMainScreen() {
        String phone = "09126000011";
        open(new Intent(app, SplashActivity.class));
        Intent next = nextStarted();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SignUpActivity signUp = open(next);

        // One number is a digit short and one starts with 08. Each must raise the error text, see
        // it cleared again, and leave the store with no code for that number.
        for (String bad : new String[]{"0912600001", "08126000011"}) {
            submit(signUp, bad);
            waitFor(() -> texts(signUp.getWindow().getDecorView()).contains("شماره صحیح نیست"));
            waitFor(() -> !texts(signUp.getWindow().getDecorView()).contains("شماره صحیح نیست"));
            assertNull(backend().store.code(bad));
        }
        // No screen is started and no challenge-code line was printed for either rejected number.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(log().contains("challenge code"));

        submit(signUp, phone);
        next = nextStarted();
        assertEquals(phone, next.getStringExtra("NUMBER"));
        // The line pairs the sms channel with the number, the code the store holds and the device
        // tag, which ties the printed request to this number and this device.
        assertTrue(log().contains("challenge code (sms) for " + phone + ": " + backend().store.code(phone) + " " + device()));
        NumberValidationActivity code = open(next);
        ((EditText) code.findViewById(R.id.input_box_number)).setText(backend().store.code(phone));
        // Typing the full code is enough: no button is clicked before the next screen starts.
        next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The token the app saved must belong to the user with this number.
        assertEquals(phone, backend().store.userByToken(AppTestSupport.storedToken()).get("mobile_number").getAsString());
        open(next);
        // With a token stored, the splash goes on to the main screen.
        MainActivity main = open(nextStarted());
        waitFor(() -> texts(main.findViewById(R.id.mainPageGrid)).contains("باغبانی"));
        String grid = texts(main.findViewById(R.id.mainPageGrid));
        assertTrue(grid.contains("نظافت") && grid.contains("تاسیسات"));
        assertFalse(grid.contains("اسباب‌کشی"));
    }

    @Test
    public void codeScreenRefusesAWrongCodeThenOffersResendAndVoice() {
        String phone = "09126000012";
        NumberValidationActivity code = open(new Intent(app, NumberValidationActivity.class).putExtra("NUMBER", phone));
        EditText input = code.findViewById(R.id.input_box_number);
        TextView voice = code.findViewById(R.id.btn_send_voice);
        TextView resend = code.findViewById(R.id.btn_resend);
        input.setText("000000");
        waitFor(() -> texts(code.getWindow().getDecorView()).contains("کد اشتباه است"));
        // After a wrong code the stored token reads -1 and no screen is started.
        assertEquals("-1", AppTestSupport.storedToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        resend.performClick();
        // A resend while the countdown still runs does not close the screen.
        assertFalse(code.isFinishing());
        // Sixty-five idle seconds run the countdown out. At 00:00 the input is disabled, and both
        // the voice and resend buttons are at full alpha.
        idle(65);
        assertEquals("00:00", ((TextView) code.findViewById(R.id.txt_counter)).getText().toString());
        assertFalse(input.isEnabled());
        assertEquals(1f, voice.getAlpha(), 0.01f);
        assertEquals(1f, resend.getAlpha(), 0.01f);

        voice.performClick();
        // The voice request makes the store hold a code, and the second wait lets its dialog close
        // before the log and the views are read; the log names the otp channel here.
        waitFor(() -> backend().store.code(phone) != null);
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(log().contains("challenge code (otp) for " + phone + ": " + backend().store.code(phone) + " " + device()));
        assertTrue(input.isEnabled());
        // After the voice request the input is enabled again and the voice button drops to alpha
        // 0.
        assertEquals(0f, voice.getAlpha(), 0.01f);
        // A resend during the new countdown keeps the screen; once 65 more seconds pass, the next
        // resend finishes the activity.
        resend.performClick();
        assertFalse(code.isFinishing());
        idle(65);
        resend.performClick();
        assertTrue(code.isFinishing());
    }

    @Test
    public void signOutFromTheAccountTabEndsTheSession() {
        MainActivity main = AppTestSupport.mainScreen("09126000013");
        String token = AppTestSupport.storedToken();
        main.findViewById(R.id.btn_profile).performClick();
        waitFor(() -> main.findViewById(R.id.btn_4_exit) != null);
        main.findViewById(R.id.btn_4_exit).performClick();
        // The exit confirmation is the latest dialog, and its confirm button ends the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent next = nextStarted();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out sets the stored token to the empty string, and the store no longer finds a user
        // for the old token.
        assertEquals("", AppTestSupport.storedToken());
        assertNull(backend().store.userByToken(token));
        assertTrue(main.isFinishing());
        // The splash may start itself again before it leaves; each started intent is opened until
        // one is not SplashActivity, and that one must be sign-up.
        do {
            open(next);
            next = nextStarted();
        } while (next.getComponent().getClassName().equals(SplashActivity.class.getName()));
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void submit(Activity signUp, String number) {
        ((EditText) signUp.findViewById(R.id.input_box_number)).setText(number);
        signUp.findViewById(R.id.btn_submit).performClick();
    }

    private static String device() {
        // Built the same way as the tag at the end of each challenge-code line, from the
        // manufacturer, the model and the SDK level.
        return "[" + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT + "]";
    }

    private String log() {
        synchronized (serverLog) {
            // The copy is taken under the lock the tee writes with, so it never races a byte being
            // appended.
            return new String(serverLog.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due within that span, so countdowns
        // expire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
