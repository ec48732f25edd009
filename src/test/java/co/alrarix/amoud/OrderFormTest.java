/*
 * Drives the order wizard from sign-in to submission under Robolectric. wizard() signs a user in
 * through the main screen, walks the category, sub-category and service lists, and builds
 * RegisterContractActivity from the intent ServiceInfoActivity starts, keeping it in form. The
 * helpers title, row, type, next, screen and pickDate all act on that form, so each test calls
 * wizard first. Outcomes are checked both on screen and in the orders the test backend records
 * under store.extra, keyed by user id.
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

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.RegisterContractActivity;
import co.alrarix.amoud.activities.ServiceInfoActivity;
import co.alrarix.amoud.activities.ServiceListActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every field of a step and the whole review on one screen
public class OrderFormTest {
    /**
     * The wizard screen under test; wizard() sets it, and one test replaces it with an activity
     * rebuilt from an edited intent.
     */
    private RegisterContractActivity form;

    @Before
    public void setUp() {
        // backend() is called before each test, and the empty token makes the sign-in inside
        // wizard start with no session left from an earlier test.
        backend();
        AppDataManager.setToken("");
    }

    /** Signs in a named user, picks the service in row of sub-category 11 and opens the wizard. */
    private ActivityController<RegisterContractActivity> wizard(String phone, int row) {
        // The user record is edited in the store before mainScreen signs in, so the app loads
        // these names and exactly one favourite place; the address steps later expect that single
        // saved row.
        JsonObject user = backend().store.userByPhone(phone);
        user.addProperty("first_name", "رضا");
        user.addProperty("last_name", "کریمی");
        user.getAsJsonArray("favorite_places").add(JsonParser.parseString(
                "{\"id\":7,\"user_id\":" + user.get("id") + ",\"title\":\"خانه\",\"details\":\"بلوار سجاد\",\"longitude\":59.5,\"latitude\":36.3}"));
        MainActivity main = AppTestSupport.mainScreen(phone);
        GridView grid = main.findViewById(R.id.mainPageGrid);
        // The first of the three grid cells opens the service list, which the next line takes from
        // the started intents.
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        ServiceListActivity list = open(nextStarted());
        RecyclerView subs = list.findViewById(R.id.recycler_list);
        waitFor(() -> subs.getChildCount() == 2);
        subs.getChildAt(0).performClick();
        RecyclerView services = list.findViewById(R.id.recycler_list_2);
        waitFor(() -> !services.hasPendingAdapterUpdates() && services.getChildCount() == 3); // not the rows of an earlier list
        // row picks the service: the first test uses 0 and later expects service id 111 in the
        // submission, the others use 2.
        services.getChildAt(row).performClick();
        list.findViewById(R.id.btn_submit).performClick();
        ServiceInfoActivity info = open(nextStarted());
        info.findViewById(R.id.btn_submit).performClick();
        // The intent is captured, not followed, so the test can build the activity itself and keep
        // its controller for lifecycle calls; one test also reads the intent's JSON extra.
        Intent started = nextStarted();
        assertEquals(RegisterContractActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first step is
        // already showing.
        ActivityController<RegisterContractActivity> controller = Robolectric.buildActivity(RegisterContractActivity.class, started).setup();
        form = controller.get();
        return controller;
    }

    private String title() {
        return ((TextView) form.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Waits until the list has more than i children and returns child i; indexes count laid-out
     * rows, which is why the tall screen qualifier keeps every row of a step attached.
     */
    private View row(int i) {
        RecyclerView list = form.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private void type(int row, String text) {
        ((EditText) row(row).findViewById(R.id.txt_value)).setText(text);
    }

    /**
     * After the click the main looper clock moves 500 ms so posted step changes settle before the
     * next check; when the step is incomplete the title stays as it was, which several tests
     * assert.
     */
    private void next() {
        form.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Collects every text in the window, so messages shown outside the step list can be found.
     */
    private String screen() {
        return texts(form.getWindow().getDecorView());
    }

    /** Opens the Persian date dialog and accepts it, a year ahead when later is set. */
    private void pickDate(boolean later) {
        form.findViewById(R.id.btn_date_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is the most recent dialog; collect returns its NumberPickers in layout
        // order, which the indexes below depend on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        if (later) {
            // For a later date picker 0 is set to 1 and picker 2 raised by one; without it the
            // dialog's initial date is accepted as shown.
            pickers.get(0).setValue(1);
            pickers.get(2).setValue(pickers.get(2).getValue() + 1);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that adds each NumberPicker without looking inside it and descends only
     * into other view groups.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void everyFieldTypeToReviewEditSubmitAndRequests() throws Exception {
        // Walks every step type; each step is first left incomplete and next() is expected to keep
        // the same title.
        wizard("09127000011", 0);
        assertEquals("نوع ساختمان را انتخاب کنید", title());
        next();
        assertEquals("نوع ساختمان را انتخاب کنید", title());
        row(1).performClick();
        next();
        row(1).performClick();
        next();
        // Three text fields; the second is edited again from the review, and its new value must
        // reach the submitted answers.
        type(0, "120");
        type(1, "نظافت عید");
        type(2, "سه اتاق");
        next();
        type(0, "a@b.com");
        type(1, "0012345678");
        type(2, "05131234567");
        type(3, "09121234567");
        next();
        assertEquals("تاریخ مراجعه", title());
        next();
        assertEquals("تاریخ مراجعه", title());
        pickDate(true);
        next();
        assertEquals("زمان مراجعه", title());
        next();
        // With no slot chosen the step stays and shows its required-choice message.
        assertTrue(screen().contains("انتخاب حداقل یک زمان اجباری است."));
        // Rows 0 and 2 are chosen; the submission's service_date later ends with both slot labels
        // joined by a comma, in row order.
        row(0).performClick();
        row(2).performClick();
        next();
        assertEquals("آدرس محل خدمت", title());
        next();
        assertEquals("آدرس محل خدمت", title());
        // The address field opens the favourites screen with mode 2 and the map button opens it
        // with mode 3; picking the saved place fills the field as "title : details".
        row(0).findViewById(R.id.txt_value).performClick();
        Intent pick = nextStarted();
        assertEquals(2, pick.getIntExtra("mode", 0));
        FavoritesAddressActivity places = open(pick);
        RecyclerView saved = places.findViewById(R.id.recycler_list);
        waitFor(() -> saved.getChildCount() == 1);
        saved.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        assertEquals("خانه : بلوار سجاد", ((TextView) row(0).findViewById(R.id.txt_value)).getText().toString());
        row(0).findViewById(R.id.btn_select_map).performClick();
        Intent mapPick = nextStarted();
        assertEquals(3, mapPick.getIntExtra("mode", 0));
        FavoritesAddressActivity map = open(mapPick);
        // The map screen's label and path replace the favourite, and the submitted address is
        // later expected as "label : path".
        map.findViewById(R.id.btn_select).performClick();
        ((EditText) map.findViewById(R.id.txt_address_label)).setText("مادر");
        ((EditText) map.findViewById(R.id.txt_address_main_path)).setText("خیابان کوهسنگی ۵");
        map.findViewById(R.id.btn_submit_address).performClick();
        next();
        next();

        // Review row 3 belongs to the text step; its edit button returns there and relabels the
        // next button as the save-changes action.
        RecyclerView review = form.findViewById(R.id.snapshot_list);
        waitFor(() -> texts(review).contains("ویلایی") && texts(review).contains("نظافت عید"));
        review.getChildAt(3).findViewById(R.id.btn_edit).performClick();
        assertEquals("مشخصات کار", title());
        assertEquals("ثبت تغییرات", ((TextView) form.findViewById(R.id.btn_next)).getText().toString());
        type(1, "نظافت نوروز");
        next();
        // The review must show the edited value and type_snapshot must be fully opaque before the
        // final next submits.
        waitFor(() -> texts(review).contains("نظافت نوروز") && form.findViewById(R.id.type_snapshot).getAlpha() == 1);
        next();
        waitFor(() -> screen().contains("کد پیگیری : "));

        // The last submission of this user's order state is the one just made; its id must match
        // the code on screen.
        @SuppressWarnings("unchecked")
        Map<String, JsonObject> orders = (Map<String, JsonObject>) backend().store.extra.get("orders");
        JsonArray subs = orders.get(backend().store.userByPhone("09127000011").get("id").getAsString()).getAsJsonArray("submissions");
        JsonObject made = subs.get(subs.size() - 1).getAsJsonObject();
        assertTrue(screen().contains("کد پیگیری : " + made.get("id").getAsInt()));
        assertEquals("مادر : خیابان کوهسنگی ۵", made.get("address").getAsString());
        assertTrue(made.get("service_date").getAsString().endsWith(" ساعت ۸ تا ۱۰، ساعت ۱۶ تا ۱۸"));
        assertEquals(111, made.getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt());
        // field_id is compared as a JSON string, and 107 is the field whose value was edited from
        // the review.
        assertTrue(made.get("answers").toString().contains("{\"field_id\":\"107\",\"answer\":\"نظافت نوروز\"}"));

        Intent back;
        // Started intents without a component are skipped until the return to MainActivity, which
        // must carry IS_ONLINE set to true.
        do {
            back = nextStarted(); // after the address screens' location permission requests
        } while (back.getComponent() == null);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("IS_ONLINE", false));
        MainActivity main = open(back);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("کد ثبت سفارش : " + made.get("id").getAsInt()));
    }

    @Test
    public void todayInTheLastSlotsHourDisablesEverySlotAndSaysTimeIsOver() throws Exception {
        Intent started = wizard("09127000012", 2).getIntent();
        // The JSON extra holds data as a nested JSON string, so it is parsed, given current_time
        // 14:39, serialised again and put back before a second form is built from the edited
        // intent.
        JSONObject json = new JSONObject(started.getStringExtra("JSON"));
        json.put("data", new JSONObject(json.getString("data")).put("current_time", "14:39").toString());
        form = Robolectric.buildActivity(RegisterContractActivity.class, started.putExtra("JSON", json.toString())).setup().get();
        type(0, "شیشه‌ها");
        next();
        // The unchanged date is the dialog's default; with the edited clock both slots on the time
        // step are disabled and a prompt explains it.
        pickDate(false);
        next();
        assertEquals("زمان مراجعه", title());
        assertFalse(row(0).findViewById(R.id.customCheckBox).isEnabled()); // the 8 o'clock slot
        assertFalse(row(1).findViewById(R.id.customCheckBox).isEnabled()); // the 14 o'clock slot
        assertEquals("کاربر گرامی مهلت سفارش در این تاریخ به پایان رسیده ، لطفا تاریخ دیگری را انتخاب کنید",
                ((PromptDialog) ShadowDialog.getLatestDialog()).getContentTextView().getText().toString());
    }

    @Test
    public void aDateEditedFromTheReviewAsksTheTimeAgainAndARefusedOrderLeavesTheFormUsable() {
        wizard("09127000014", 2);
        type(0, " "); // blank: the form lets it by, the server refuses it
        next();
        pickDate(true);
        next();
        row(0).performClick();
        next();
        row(0).findViewById(R.id.txt_value).performClick();
        // The same single favourite place is chosen so the address step is complete.
        RecyclerView saved = ((FavoritesAddressActivity) open(nextStarted())).findViewById(R.id.recycler_list);
        waitFor(() -> saved.getChildCount() == 1);
        saved.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        next();
        RecyclerView review = form.findViewById(R.id.snapshot_list);
        // The review has five rows here; row 2 is the date step.
        waitFor(() -> review.getChildCount() == 5);
        review.getChildAt(2).findViewById(R.id.btn_edit).performClick();
        pickDate(true);
        next();
        assertEquals("زمان مراجعه", title()); // the new date cleared the times
        // A new slot must be chosen because the changed date cleared the earlier one.
        row(1).performClick();
        next();
        next();
        // Waits for the review to be fully shown before the final next sends the order, which the
        // server rejects because of the blank text.
        waitFor(() -> form.findViewById(R.id.type_snapshot).getAlpha() == 1);
        next();
        waitFor(() -> screen().contains("ثبت درخواست انجام نشد"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
    }

    @Test
    @Config(instrumentedPackages = "co.alrarix.amoud.activities") // its System.currentTimeMillis() follows the looper clock
    public void comingBackAfterTwoMinutesRestartsAtTheSplash() {
        ActivityController<RegisterContractActivity> controller = wizard("09127000013", 2);
        // The first pause lasts 60 seconds and must start nothing on resume; after 121 seconds
        // resuming starts SplashActivity, so the cut-off lies between those two spans.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller.resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        controller.resume();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
