/*
 * Starts the app from SplashActivity under different conditions and follows which activity each
 * start leads to. The conditions are a stored token loading the full bundle into AppDataManager,
 * no network, a newer or forced version, a refused token, server errors, and notification
 * destinations. They are set through backend.* system properties, a token written straight into
 * the local database by storeToken, and the shadow connectivity manager. Properties are cleared in
 * finally blocks, so later tests see the defaults. Dialogs are driven by click, which searches a
 * dialog's view tree for a TextView with exactly the given text.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import co.alrarix.amoud.activities.GiftLogActivity;
import co.alrarix.amoud.activities.IncreaseCreditActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.activities.SubmissionDetailsActivity;
import co.alrarix.amoud.activities.SupportActivity;
import co.alrarix.amoud.activities.TransactionLogActivity;
import co.alrarix.amoud.activities.UpdateAppActivity;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.activities.auth.SignUpActivity;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.utils.db_tools.DB_handler;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppDataManager.setToken("");
    }

    @Test
    public void storedTokenLoadsTheBundleAndOpensTheMainScreen() {
        // Every AppDataManager value checked below is filled by the start that opens this main
        // screen.
        MainActivity main = AppTestSupport.mainScreen("09126000001");
        assertEquals("09126000001", AppDataManager.getUserInfo().getMobile_number());
        assertEquals(11201, AppDataManager.getVersionControl().getVersionCode());
        assertEquals(3, AppDataManager.getSliders().size());
        assertEquals(11, AppDataManager.getSliders().get(2).getSub_category_id());
        assertEquals("05131234567", AppDataManager.getAppConfigure().getSupport().getCall_number_1());
        assertEquals("1", AppDataManager.getPageLinkID().getFaq());
        assertEquals("4", AppDataManager.getPageLinkID().getTerms());
        assertEquals(4, AppDataManager.getCategories().size());
        String cleaning = serviceIds(AppDataManager.getCategories().get(0).getSubCategories().get(0));
        // Of the first subcategory's services, 111 and 112 come first and 113 is left out.
        assertTrue(cleaning, cleaning.startsWith("[111, 112") && !cleaning.contains("113"));
        assertEquals("[121]", serviceIds(AppDataManager.getCategories().get(0).getSubCategories().get(1)));
        assertEquals(1, AppDataManager.getCategories().get(0).getSubCategories().get(0).getServices().get(1).getForm_id());
        // juicyLines is a static on MainActivity, filled during the start; the second line
        // triggers at a count of 10.
        assertEquals(2, MainActivity.juicyLines.size());
        assertEquals(10, MainActivity.juicyLines.get(1).getTriggerCount());
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("تاسیسات"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("نظافت"));
    }

    @Test
    public void offlineShowsRetryAndRetryOnceOnlineGoesOn() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A disconnected Wi-Fi network as the active one makes the splash show its offline dialog.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        open(splash());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("عدم اتصال به اینترنت"));
        // Three idle seconds start nothing, so the splash waits on the dialog rather than moving
        // on by itself.
        idle(3);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(manager).setActiveNetworkInfo(online);
        click(dialog, "تلاش مجدد");
        // With the network back and no token stored, the retry leads to sign-up.
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerVersionOpensTheUpdateScreenWhichStaysAloneWhenForced() {
        try {
            // With version code 11300 the splash starts the update screen; without the force flag
            // the splash itself stays open.
            System.setProperty("backend.version_code", "11300");
            SplashActivity splash = open(splash());
            assertEquals(UpdateAppActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(splash.isFinishing());

            // With force_update set, the splash finishes after starting the update screen.
            System.setProperty("backend.force_update", "true");
            splash = open(splash());
            assertEquals(UpdateAppActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // Even with a valid token stored, the forced update is the only screen started;
            // nothing follows within three idle seconds.
            storeToken(AppTestSupport.token("09126000002"));
            splash = open(splash());
            Intent forced = nextStarted();
            assertEquals(UpdateAppActivity.class.getName(), forced.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            idle(3);
            assertNull(shadowOf(app).getNextStartedActivity());
            UpdateAppActivity update = open(forced);
            update.onBackPressed(); // the forced update keeps the user on the screen
            waitFor(() -> texts(update.getWindow().getDecorView()).contains("برای استفاده از اینکاره باید بروزرسانی را انجام دهید"));
            assertFalse(update.isFinishing());
            // In the forced case the back arrow is hidden as well.
            assertEquals(View.INVISIBLE, update.findViewById(R.id.app_bar_btn_back).getVisibility());
        } finally {
            System.clearProperty("backend.version_code");
            System.clearProperty("backend.force_update");
        }
    }

    @Test
    public void refusedTokenIsWipedAndTheStartGoesToSignUp() {
        // The backend refuses this token; the splash wipes it to "" and starts itself again, and
        // that second start goes to sign-up.
        storeToken("refused-token-0000");
        open(splash());
        Intent again = nextStarted();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("", AppTestSupport.storedToken());
        open(again);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsRetryWithAndWithoutToken() throws Exception {
        // Each errorDialog call waits for a dialog other than the one passed in, so every retry
        // must raise a fresh error dialog.
        Dialog dialog;
        try {
            // A version code that is not a number gives the error dialog, first without a token
            // and then again after a token is stored and retry is clicked.
            System.setProperty("backend.version_code", "broken");
            open(splash());
            dialog = errorDialog(null);
            storeToken(AppTestSupport.token("09126000003"));
            click(dialog, "تلاش مجدد");
            dialog = errorDialog(dialog);
        } finally {
            System.clearProperty("backend.version_code");
        }
        // dir is the folder the store loads its JSON files from; it is read here and put back
        // later by reflection.
        File data = ReflectionHelpers.getField(AppTestSupport.backend().store, "dir");
        Path older = Files.createTempDirectory("data"); // a bundle without its juice lines
        // Three files are copied unchanged, and app.json is written again without juice_lines.
        for (String file : new String[]{"categories.json", "pages.json", "version.json"}) {
            Files.copy(new File(data, file).toPath(), older.resolve(file));
        }
        JsonObject appData = AppTestSupport.backend().store.load("app.json").getAsJsonObject();
        appData.remove("juice_lines");
        Files.write(older.resolve("app.json"), appData.toString().getBytes(StandardCharsets.UTF_8));
        try {
            // With the store on the trimmed copy, the retry must still end in the error dialog: a
            // bundle lacking juice_lines is refused like a server error.
            ReflectionHelpers.setField(AppTestSupport.backend().store, "dir", older.toFile());
            click(dialog, "تلاش مجدد");
            dialog = errorDialog(dialog);
        } finally {
            // Restored in finally, so a failed assertion does not leave the store on the temporary
            // folder.
            ReflectionHelpers.setField(AppTestSupport.backend().store, "dir", data);
        }
        // With the full data back and a token stored, the retry reaches the main screen.
        click(dialog, "تلاش مجدد");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachDestinationOpensItsScreenOverTheMainScreen() {
        // LinkedHashMap keeps the order of the puts, so destinations are tried in this order;
        // splash maps to null because it starts no screen of its own.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("profile", ProfileManagerActivity.class);
        screens.put("transaction-log", TransactionLogActivity.class);
        screens.put("increase-credit", IncreaseCreditActivity.class);
        screens.put("favorites-places", FavoritesAddressActivity.class);
        screens.put("gift-logs", GiftLogActivity.class);
        screens.put("support", SupportActivity.class);
        screens.put("submission-details", SubmissionDetailsActivity.class);
        screens.put("update-app", UpdateAppActivity.class);
        screens.put("splash", null);
        storeToken(AppTestSupport.token("09126000004"));
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // meta_data_id 1012 goes with every destination, but only submission-details passes it
            // on as the id extra; every other destination leaves the default -1.
            open(splash().putExtra("destination", screen.getKey()).putExtra("meta_data_id", 1012));
            Intent last = nextStarted();
            if (screen.getValue() != null) {
                assertEquals(screen.getValue().getName(), last.getComponent().getClassName());
                assertEquals(screen.getValue() == SubmissionDetailsActivity.class ? 1012 : -1, last.getIntExtra("id", -1));
                // For a destination, its screen is started first and MainActivity right after,
                // both taken from the same queue of started activities.
                last = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(MainActivity.class.getName(), last.getComponent().getClassName());
            // Nothing more may be queued, so each pass of the loop begins with an empty queue.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    private Intent splash() {
        return new Intent(app, SplashActivity.class);
    }

    private Dialog errorDialog(Dialog previous) {
        // A null previous accepts the first dialog shown; otherwise only a newer dialog ends the
        // wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("خطا در اتصال به سرور"));
        return dialog;
    }

    private void storeToken(String token) {
        // Writes the token straight into the local database, so the next splash start finds it
        // without any sign-in.
        DB_handler db = new DB_handler(app);
        db.open();
        db.setToken(token);
        db.close();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due within that span, so delays
        // expire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Lists the subcategory's service ids in order, as "[121]", so they can be compared as a
     * string.
     */
    private static String serviceIds(Category.SubCategory sub) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Category.Service service : sub.getServices()) {
            ids.add(service.getId());
        }
        return ids.toString();
    }

    /**
     * Fails with the message no followed by the text when no TextView in the dialog matches.
     */
    static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first in child order: the view itself is checked before its children, and the first
     * TextView whose text equals the string exactly is returned; contentEquals compares the
     * CharSequence without converting it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
