/*
 * Exercises the requests tab of the main screen against the submissions the backend keeps for each
 * user. It covers the first page of ten rows, paging by dragging past the last row,
 * pull-to-refresh, the badge count and the empty view. The helpers fake finger gestures with
 * MotionEvents and judge a load finished when the latest dialog is no longer showing, because the
 * page loads show a dialog. The tests edit the stored submissions directly through submissions()
 * and then refresh, so the list must follow the backend's current data.
 */
package co.alrarix.amoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SubmissionDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppDataManager.setToken(""); // the app keeps the token of an earlier test in a static
    }

    @SuppressWarnings("unchecked")
    private static JsonArray submissions(String phone) {
        // Submissions sit in the store's extra map under orders, keyed by the user's id as a
        // string; the array returned is the stored one, so edits to it change what the next
        // request returns.
        String id = AppTestSupport.backend().store.userByPhone(phone).get("id").getAsString();
        return ((Map<String, JsonObject>) AppTestSupport.backend().store.extra.get("orders")).get(id).getAsJsonArray("submissions");
    }

    /** Drags the list up with a finger past its last row; the end of the scroll may load the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // The finger goes down at y 300, moves to 250, then jumps to -5000 and lifts a second
        // later: a drag far beyond the content, which brings the last row into view.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, -5000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, -5000, 0));
        // The wait lasts at least one second and then until no dialog is showing, which gives a
        // load started by the scroll time to open its dialog and finish before the caller counts
        // rows.
        long until = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Pulls the list down: SwipeRefreshLayout calls its refresh listener (once its spinner has settled); then drags the lists given while it loads. */
    private static void pullToRefresh(MainActivity main, RecyclerView... dragged) {
        // The dialog from before the refresh is kept so the final wait can require a newer one,
        // the refresh's own, to have closed.
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            // The private mListener field is read by reflection and its onRefresh is called
            // directly, so no pull gesture or spinner animation is needed.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (RecyclerView list : dragged) {
            scrollToEnd(list);
        }
        // If the refresh never shows a new dialog, this wait never succeeds.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestsTabPagesRefreshesAndOpensDetails() {
        String phone = "09128000001";
        MainActivity main = AppTestSupport.mainScreen(phone);
        main.findViewById(R.id.btn_request).performClick();
        main.findViewById(R.id.btn_home).performClick(); // left before its page arrives
        // Waits for the abandoned load's dialog to close, so the next tab switch starts with no
        // page request pending.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.btn_request).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_list);
        TextView badge = main.findViewById(R.id.count_badge);
        // Pages hold ten rows; the user has twelve submissions, as the count after paging shows.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Before the bid edits the badge reads 2. After both bids of the twelfth submission get
        // status 2, it reads 1 and that submission leaves the list.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String row = AppTestSupport.texts(first);
        assertTrue(row, row.contains("کد ثبت سفارش : 1012") && row.contains("2 پیشنهاد") && row.contains("در انتظار پیشنهاد"));
        assertEquals(Color.parseColor("#f5a623"), ((ColorDrawable) first.findViewById(R.id.txt_status_background).getBackground()).getColor());

        pullToRefresh(main, list); // a drag while page 1 loads again: no stale rows to scroll
        scrollToEnd(list);
        // The refresh went back to page 1, and one scroll loads page 2 with the remaining two
        // rows: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToEnd(list); // the empty page 3, if not asked yet
        Dialog lastLoad = ShadowDialog.getLatestDialog();
        // Once an empty page has come back, a further scroll must start no load: the latest dialog
        // stays the very same object.
        scrollToEnd(list);
        assertSame(lastLoad, ShadowDialog.getLatestDialog());
        assertEquals(12, list.getAdapter().getItemCount());

        submissions(phone).get(11).getAsJsonObject().getAsJsonArray("bids").get(0).getAsJsonObject().addProperty("status", 2);
        submissions(phone).get(11).getAsJsonObject().getAsJsonArray("bids").get(1).getAsJsonObject().addProperty("status", 2);
        pullToRefresh(main);
        // Eleven submissions remain and the refresh loads only page 1, so ten rows show.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1", badge.getText().toString());

        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = AppTestSupport.nextStarted();
        assertEquals(SubmissionDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 holds submission 1011, right after 1012 at row 0, so these rows run by descending
        // id.
        assertEquals(1011, details.getIntExtra("id", 0));
    }

    @Test
    public void noRequestsShowTheEmptyView() {
        String phone = "09128000002";
        MainActivity main = AppTestSupport.mainScreen(phone);
        main.findViewById(R.id.btn_request).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Each removal acts on the stored array until it is empty; the refresh then has nothing to
        // show.
        while (submissions(phone).size() > 0) {
            submissions(phone).remove(0);
        }
        pullToRefresh(main);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_no_task).getVisibility());
        // With nothing to count, the badge becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.count_badge).getVisibility());
    }
}
