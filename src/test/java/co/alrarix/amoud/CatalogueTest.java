/*
 * Drives the catalogue screens against the in-process backend: the home grid and slides, search,
 * and a category's service list through to its info screen. Each test signs a new number in
 * through AppTestSupport.mainScreen, clicks views, and reads the intents Robolectric records as
 * started, opening them itself when it needs the next screen. All started intents share one queue,
 * so each test drains or awaits them in click order. An intent left in the queue would be read by
 * a later check.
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.RegisterContractActivity;
import co.alrarix.amoud.activities.SearchActivity;
import co.alrarix.amoud.activities.ServiceInfoActivity;
import co.alrarix.amoud.activities.ServiceListActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.model.Category;

import net.igenius.customcheckbox.CustomCheckBox;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Runs before each test. Starting or reusing the backend also clears any snackbar an earlier
     * test left showing. Emptying the static token keeps an earlier test's sign-in out of this
     * one.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppDataManager.setToken("");
    }

    private static String text(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Takes the next queued started intent without waiting, or null when none is queued. The tests
     * use it to show that a click started nothing.
     */
    private static Intent drain() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock and runs what falls due, with no real-time limit as in
     * waitFor.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the home grid has laid out exactly three category cells. A grid that never gets
     * there ends the test after 30 s of real time.
     */
    private static GridView grid(MainActivity main) {
        GridView grid = main.findViewById(R.id.mainPageGrid);
        waitFor(() -> grid.getChildCount() == 3);
        return grid;
    }

    /**
     * Three categories show on the home tab. The third carries the disabled mark and starts
     * nothing, and the first opens its list with CAT_ID 1. Across all slider pages, exactly two
     * intents are started.
     */
    @Test
    public void homeSlidesAndGridOpenTheirTargets() {
        MainActivity main = AppTestSupport.mainScreen("09127000001");
        GridView grid = grid(main);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getChildAt(i).isAttachedToWindow());
        }
        String cells = texts(grid);
        assertTrue(cells.contains("نظافت") && cells.contains("تاسیسات") && cells.contains("باغبانی"));
        assertFalse(cells.contains("اسباب"));
        View garden = grid.getChildAt(2);
        assertEquals(View.VISIBLE, garden.findViewById(R.id.img_disable).getVisibility());
        garden.performClick();
        assertNull(drain());
        grid.getChildAt(0).performClick();
        Intent list = nextStarted();
        assertEquals(ServiceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("CAT_ID", 0));

        ViewGroup pager = main.findViewById(R.id.daimajia_slider_viewpager);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // A slide click may start nothing, so after each page every queued intent is drained
            // and collected.
            for (Intent next = drain(); next != null; next = drain()) {
                started.add(next);
            }
        }
        assertEquals(2, started.size());
        for (Intent in : started) {
            // The link slide opens the backend's /store page as a VIEW intent. The other slide
            // opens sub-category 11 of category 1.
            if (Intent.ACTION_VIEW.equals(in.getAction())) {
                assertEquals(AppTestSupport.backend().baseUrl() + "/store", in.getDataString());
            } else {
                assertEquals(ServiceListActivity.class.getName(), in.getComponent().getClassName());
                assertEquals(11, in.getIntExtra("SUB_ID", 0));
                assertEquals(1, in.getIntExtra("CAT_ID", 0));
            }
        }

        // back on the home tab with more categories than fit: each once, a scrolled-in cell as its own
        ArrayList<Category> categories = AppDataManager.getCategories();
        // Adds 12 categories, so the rebuilt grid must count 3 + 12 = 15. Categories with an even
        // i reuse the first category's sub-categories and so can open. Those with an odd i get
        // none and must show as disabled.
        for (int i = 0; i < 12; i++) {
            categories.add(new Category(100 + i, 0, "دسته " + i, categories.get(0).getFilename(), 1,
                    i % 2 == 0 ? categories.get(0).getSubCategories() : new ArrayList<>()));
        }
        // Leaving for the account tab and coming back rebuilds the home tab from the longer list.
        main.findViewById(R.id.btn_profile).performClick();
        main.findViewById(R.id.btn_home).performClick();
        GridView more = main.findViewById(R.id.mainPageGrid);
        waitFor(() -> more.getChildCount() > 0);
        assertEquals(15, more.getCount());
        more.setSelection(14);
        waitFor(() -> more.getLastVisiblePosition() == 14);
        for (int i = 0; i < more.getChildCount(); i++) {
            // Child i is adapter position firstVisible + i. For example, if the first visible
            // position is 9, child 4 is position 13. That is added category 10, with id 110 and an
            // even index, so it must open with CAT_ID 110.
            Category category = (Category) more.getItemAtPosition(more.getFirstVisiblePosition() + i);
            boolean open = !category.getSubCategories().isEmpty();
            assertEquals(open ? View.INVISIBLE : View.VISIBLE, more.getChildAt(i).findViewById(R.id.img_disable).getVisibility());
            more.getChildAt(i).performClick();
            Intent opened = drain();
            // A cell without sub-categories starts nothing, and the null intent maps to the
            // expected 0.
            assertEquals(open ? category.getId() : 0, opened == null ? 0 : opened.getIntExtra("CAT_ID", 0));
        }
    }

    /**
     * Types the query, presses search, and gives the app 300 ms of looper time to answer.
     */
    private static void search(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.app_bar_input_search)).setText(query);
        search.findViewById(R.id.app_bar_btn_search_start).performClick();
        idle(300);
    }

    @Test
    public void searchFindsVisibleSubCategoriesAndServices() {
        MainActivity main = AppTestSupport.mainScreen("09127000002");
        main.findViewById(R.id.app_bar_btn_search).performClick();
        SearchActivity search = open(nextStarted());
        idle(2000); // the search box slides in and clears itself
        RecyclerView results = search.findViewById(R.id.search_list);

        // A two-letter query gets only the minimum-length hint and no rows. A term the grid never
        // shows finds nothing. The next term matches one service, found under its category.
        search(search, "نظ");
        waitFor(() -> text(search).contains("حداقل 3 حرف برای جستجو وارد کنید"));
        assertEquals(0, results.getChildCount());
        search(search, "اسباب");
        assertTrue(text(search).contains("موردی یافت نشد"));
        assertEquals(0, results.getChildCount());
        search(search, "آموزش");
        assertEquals(1, results.getChildCount());
        assertTrue(texts(results).contains("نظافت منزل"));
        // This query matches a sub-category row, which comes first, and a service row. The service
        // row's last line names its sub-category, and the (?s) flag lets .* cross the lines in
        // between.
        search(search, "سیم");
        assertEquals(2, results.getChildCount());
        assertTrue(texts(results.getChildAt(0)).startsWith("برق‌کاری\n"));
        assertTrue(texts(results.getChildAt(1)).matches("(?s)سیم‌کشی ساختمان\n.*زیر دسته : برق‌کاری\n"));
        results.getChildAt(1).performClick();
        Intent list = nextStarted();
        assertEquals(ServiceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("CAT_ID", 0));
        assertEquals(22, list.getIntExtra("SUB_ID", 0));
    }

    /**
     * The first category's list shows two sub-categories, and the first of these lists three
     * services. Submitting with nothing picked warns and starts nothing. The info screen's submit,
     * confirmed in its dialog, sends this new user to the profile screen.
     */
    @Test
    public void serviceListKeepsOneFormAndInfoNeedsAProfileName() {
        MainActivity main = AppTestSupport.mainScreen("09127000003");
        grid(main).getChildAt(0).performClick();
        ServiceListActivity list = open(nextStarted());
        RecyclerView subs = list.findViewById(R.id.recycler_list);
        waitFor(() -> subs.getChildCount() == 2);
        subs.getChildAt(0).performClick();
        RecyclerView rows = list.findViewById(R.id.recycler_list_2);
        waitFor(() -> !rows.hasPendingAdapterUpdates() && rows.getChildCount() == 3); // not the rows of an earlier list
        assertEquals("نظافت کامل منزل\nنظافت آشپزخانه\nنظافت پنجره\n", texts(rows));

        list.findViewById(R.id.btn_submit).performClick();
        idle(100);
        assertTrue(text(list).contains("حداقل یک خدمت را انتخاب کنید"));
        assertNull(drain());
        // Row 0 then row 2 leaves only 114 and unticks row 0, so picking row 2 replaced the
        // earlier pick. Rows 0 and 1 (111 and 112) stay picked together. Clicking row 1 a second
        // time drops 112.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        assertEquals("[114]", selected());
        assertFalse(checked(rows, 0));
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        assertEquals("[111, 112]", selected());
        assertFalse(checked(rows, 2));
        rows.getChildAt(1).performClick();
        assertEquals("[111]", selected());

        list.findViewById(R.id.btn_submit).performClick();
        Intent info = nextStarted();
        assertEquals(11, info.getIntExtra("SUB_ID", 0));
        ServiceInfoActivity infoScreen = open(info);
        assertTrue(text(infoScreen).contains("نظافت منزل\nنظافت کامل منزل توسط متخصصان آموزش‌دیده"));
        infoScreen.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(ProfileManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Reads the static selection that the list screen fills, as ids in pick order. Because it is
     * static, it outlives the screen.
     */
    private static String selected() {
        List<Integer> ids = new ArrayList<>();
        for (Category.Service s : RegisterContractActivity.selectedServices) {
            ids.add(s.getId());
        }
        return ids.toString();
    }

    private static boolean checked(RecyclerView rows, int row) {
        return ((CustomCheckBox) rows.getChildAt(row).findViewById(R.id.customCheckBox)).isChecked();
    }
}
