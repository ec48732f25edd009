/*
 * Drives the main screen: its three tabs with the app-bar title and request badge, the drawer's
 * user header and entries, the app-bar buttons and gift pulse, and the invite dialog shown on some
 * starts. Each test signs in a new number through mainScreen. The drawer test first edits that
 * user on the backend and expects the edits in the header. Checks read the started-intent queue,
 * the fragment in the container, and the screen's private giftAnim field.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.mainScreen;
import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;

import co.alrarix.amoud.activities.GiftLogActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.PageViewerActivity;
import co.alrarix.amoud.activities.QRReaderActivity;
import co.alrarix.amoud.activities.SearchActivity;
import co.alrarix.amoud.activities.SupportActivity;
import co.alrarix.amoud.activities.TransactionLogActivity;
import co.alrarix.amoud.fragments.AccountManagerFragment;
import co.alrarix.amoud.fragments.HomeFragment;
import co.alrarix.amoud.fragments.RequestsFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend();
        // Empties the in-memory token so that this test's sign-in is the one the app uses.
        AppDataManager.setToken("");
    }

    /**
     * Home shows the logo and no title, and the badge already reads 2 before the requests tab
     * loads. The requests tab shows its title with the same count, and the account tab hides the
     * title again. A start with IS_ONLINE set to true lands on the requests tab.
     */
    @Test
    public void tabsTitlesBadgeAndTheOnlineExtra() {
        MainActivity main = mainScreen("09126000021");
        TextView title = main.findViewById(R.id.app_bar_title);
        TextView badge = main.findViewById(R.id.count_badge);
        assertTrue(tab(main) instanceof HomeFragment);
        waitFor(() -> main.findViewById(R.id.app_bar_img_logo_1).getVisibility() == View.VISIBLE && badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString()); // before the requests tab is opened
        assertFalse(title.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.btn_request).performClick();
        assertTrue(tab(main) instanceof RequestsFragment);
        RecyclerView requests = main.findViewById(R.id.recycler_list);
        waitFor(() -> title.getVisibility() == View.VISIBLE && requests.getAdapter().getItemCount() > 0); // the tab's own load
        assertEquals("درخواست ها", title.getText().toString());
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.btn_profile).performClick();
        assertTrue(tab(main) instanceof AccountManagerFragment);
        waitFor(() -> title.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar_img_logo_1).getVisibility());
        main.findViewById(R.id.btn_home).performClick();
        assertTrue(tab(main) instanceof HomeFragment);

        MainActivity online = open(new Intent(app, MainActivity.class).putExtra("IS_ONLINE", true));
        assertTrue(tab(online) instanceof RequestsFragment);
        waitFor(() -> "درخواست ها".equals(((TextView) online.findViewById(R.id.app_bar_title)).getText().toString()));
    }

    @Test
    public void drawerShowsTheUserAndOpensEachEntry() {
        // These edits are made before sign-in, and the header check below expects them to reach
        // the screen.
        JsonObject user = backend().store.userByPhone("09126000022");
        user.addProperty("first_name", "مینا");
        user.addProperty("last_name", "کریمی");
        user.addProperty("total_balance", 1234567);
        MainActivity main = mainScreen("09126000022");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.app_bar_btn_drawer).performClick();
        waitFor(() -> {
            drawer.computeScroll(); // a drawn frame: Robolectric does not draw
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        String header = texts(drawer);
        // The balance 1234567 must appear as 1,234,567 with the currency word. On failure, the
        // whole header text is the assertion message.
        assertTrue(header, header.contains("مینا کریمی") && header.contains("1,234,567 ریال"));

        assertOpens(main, R.id.nav_transaction_log, TransactionLogActivity.class, null);
        assertOpens(main, R.id.nav_gift_log, GiftLogActivity.class, null);
        assertOpens(main, R.id.nav_support, SupportActivity.class, null);
        // The four page entries pass LINK "1" to "4". The other entries pass no LINK, so null is
        // expected.
        assertOpens(main, R.id.nav_faq, PageViewerActivity.class, "1");
        assertOpens(main, R.id.nav_join, PageViewerActivity.class, "2");
        assertOpens(main, R.id.nav_privacy, PageViewerActivity.class, "3");
        assertOpens(main, R.id.nav_terms, PageViewerActivity.class, "4");
    }

    /**
     * A new user's gift button pulses and the download button is gone. Another user claims the
     * gift through the API before the app starts, and that user's button must not pulse.
     */
    @Test
    public void appBarButtonsAndTheirDueSigns() throws IOException {
        MainActivity main = mainScreen("09126000023");
        assertEquals(View.GONE, main.findViewById(R.id.app_bar_btn_download).getVisibility());
        assertTrue(giftPulses(main));
        assertOpens(main, R.id.app_bar_btn_search, SearchActivity.class, null);
        assertOpens(main, R.id.app_bar_btn_gift, QRReaderActivity.class, null);

        takeGift(AppTestSupport.token("09126000024"));
        AppDataManager.setToken(""); // the signed-in token lives on in memory; this is another user
        main = mainScreen("09126000024");
        assertFalse(giftPulses(main));
    }

    /**
     * Dialogs are counted across all four starts. The totals 0, 0, 1, 1 mean the invite appears
     * once, on the third start. The other title never appears.
     */
    @Test
    public void juicyLineShowsOnTheOpenMatchingItsCountOnly() {
        mainScreen("09126000025");
        int[] expected = {0, 0, 1, 1};
        for (int open = 1; open <= 4; open++) {
            if (open > 1) {
                open(new Intent(app, MainActivity.class));
            }
            assertEquals("open " + open, expected[open - 1], juicyDialogs("دوستان خود را دعوت کنید"));
        }
        assertEquals(0, juicyDialogs("نظر شما مهم است"));
    }

    /**
     * The fragment now in the container, which the bottom buttons swap.
     */
    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reads the queue straight after the click without waiting, so the button must start its
     * screen at once.
     */
    private void assertOpens(MainActivity main, int button, Class<?> screen, String link) {
        main.findViewById(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("LINK"));
    }

    /** Whether the gift button's pulse runs (Robolectric ends animations at once, so ask the screen). */
    private static boolean giftPulses(MainActivity main) {
        try {
            Field anim = MainActivity.class.getDeclaredField("giftAnim");
            anim.setAccessible(true);
            return anim.get(main) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * ShadowDialog keeps every dialog shown since the test began, so the count is cumulative
     * across starts.
     */
    private static int juicyDialogs(String title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog.getWindow().getDecorView()).contains(title)) count++;
        }
        return count;
    }

    /**
     * Claims GIFT-10000 directly on the backend's v2 gift endpoint with the user's bearer token.
     * It then checks that the JSON answer has result true.
     */
    private static void takeGift(String token) throws IOException {
        Request request = new Request.Builder()
                .url(backend().baseUrl() + "/api/app/v2/gift/qr")
                .header("Authorization", "Bearer " + token)
                .post(new FormBody.Builder().add("gift_qr_code", "GIFT-10000").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"result\":true"));
        }
    }
}
