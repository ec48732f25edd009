package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.androidanimations.library.YoYo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.refactor.lib.colordialog.PromptDialog;
import co.alrarix.amoud.activities.GiftLogActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.QRReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * A valid code shows the credit message and a two-stage animation, stops the main screen's
     * pulse, and adds 10000 to the backend balance. After that, the same code and an unknown code
     * each get their own error, and the gift container stays hidden.
     */
    @Test
    public void scanningAValidCodeGivesTheGiftAndStopsThePulse() throws Exception {
        // The permission is granted before the reader opens, so its no-permission panel starts
        // hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.mainScreen("09120110001");
        assertNotNull(giftPulse(main));
        main.findViewById(R.id.btn_profile).performClick(); // the account tab, with its balance
        QRReaderActivity qr = qrScreen(main);
        assertEquals(View.INVISIBLE, qr.findViewById(R.id.no_permission_layout).getVisibility());

        scan(qr, "GIFT-10000");
        TextView result = qr.findViewById(R.id.txt_result);
        waitFor(() -> result.getText().length() > 0);
        assertEquals("تبریک! ۱۰،۰۰۰ ریال به اعتبار شما اضافه شد", result.getText().toString());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.containerGift).getVisibility());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.gift_gif_1).getVisibility());
        assertNull(giftPulse(main));
        // The second animation view replaces the first a while after the answer, so the test waits
        // for that swap.
        waitFor(() -> qr.findViewById(R.id.gift_gif_2).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, qr.findViewById(R.id.gift_gif_1).getVisibility());
        assertEquals(10000, AppTestSupport.backend().store.userByPhone("09120110001").get("total_balance").getAsInt());
        // After a restart, the main screen must show the new balance, grouped as 10,000, on both
        // its label and the drawer.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main); // back on the main screen
        waitFor(() -> texts(main.findViewById(R.id.label_current_balance)).startsWith("10,000 ")
                && texts(main.findViewById(R.id.txt_drawer_balance)).startsWith("10,000 "));

        main.findViewById(R.id.nav_gift_log).performClick();
        GiftLogActivity log = open(AppTestSupport.nextStarted());
        waitFor(() -> texts(log.getWindow().getDecorView()).contains("تبریک!"));
        // The log row holds the message and then a date-and-time line in the form dddd/dd/dd
        // dd:dd.
        assertTrue(texts(log.getWindow().getDecorView()).matches("(?s).*تبریک! ۱۰،۰۰۰ ریال به اعتبار شما اضافه شد\n\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\n.*"));

        QRReaderActivity again = qrScreen(main);
        scan(again, "GIFT-10000");
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("این کد هدیه قبلا استفاده شده است"));
        scan(again, "GIFT-XYZ");
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("کد هدیه معتبر نیست"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.containerGift).getVisibility());
    }

    /**
     * Without the camera permission, the panel shows and the start button starts nothing. A
     * granted answer to the panel's request hides the panel.
     */
    @Test
    public void withoutCameraPermissionThePanelAsksForIt() {
        MainActivity main = AppTestSupport.mainScreen("09120110002");
        QRReaderActivity qr = qrScreen(main);
        View panel = qr.findViewById(R.id.no_permission_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        qr.findViewById(R.id.btn_start_qr).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        qr.findViewById(R.id.btn_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(qr).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // the request's own code.
        qr.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    /**
     * Scanning an empty text ends in the reader's PromptDialog with its scan-error text. A user
     * who has no gifts sees the not-found text in the log.
     */
    @Test
    public void scannerErrorShowsItsDialogAndAnEmptyLogSaysNotFound() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.mainScreen("09120110003");
        QRReaderActivity qr = qrScreen(main);
        scan(qr, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialog && dialog.isShowing());
        assertEquals("خطا در اسکن کد", ((PromptDialog) dialog).getContentTextView().getText().toString());

        main.findViewById(R.id.nav_gift_log).performClick();
        GiftLogActivity log = open(AppTestSupport.nextStarted());
        waitFor(() -> texts(log.getWindow().getDecorView()).contains("موردی یافت نشد."));
    }

    /**
     * Opens the reader from the app bar's gift button and checks that the started intent names it.
     */
    private static QRReaderActivity qrScreen(MainActivity main) {
        main.findViewById(R.id.app_bar_btn_gift).performClick();
        Intent started = AppTestSupport.nextStarted();
        assertEquals(QRReaderActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    /** Starts the scanner from the screen's button, types the text into the scanner stand-in and hands its answer back. */
    private static void scan(QRReaderActivity qr, String text) {
        qr.findViewById(R.id.btn_start_qr).performClick();
        ShadowActivity.IntentForResult asked;
        // Skips other started-for-result intents until it reaches the scanner's. The click must
        // have started the scanner, or the loop reaches a null.
        do {
            asked = shadowOf(qr).getNextStartedActivityForResult();
        } while (!asked.intent.getComponent().getClassName().endsWith("QrCodeActivity"));
        Activity scanner = open(asked.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(text);
        root.getChildAt(1).performClick();
        shadowOf(qr).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /**
     * Reads the private giftAnim field; null means no pulse is running.
     */
    private static YoYo.YoYoString giftPulse(MainActivity main) throws Exception {
        Field pulse = MainActivity.class.getDeclaredField("giftAnim");
        pulse.setAccessible(true);
        return (YoYo.YoYoString) pulse.get(main);
    }
}
