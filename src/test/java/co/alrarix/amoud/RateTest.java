/*
 * Walks a user through the rating screen that a submission due for review opens, then reads the
 * stored review back from the backend data. The star title follows each touched rating. The
 * positive and negative panels keep separate item lists whose checks survive switching between
 * them. The comment panel hides the list and shows the text field. The final checks prove three
 * things: the submitted rating is the last star value, the comment carries the items checked in
 * both panels plus the text, and the submission is no longer flagged for review.
 */
package co.alrarix.amoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.willy.ratingbar.BaseRatingBar;

import net.igenius.customcheckbox.CustomCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import co.alrarix.amoud.activities.RateActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's height: the item lists show every row
public class RateTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppDataManager.setToken(""); // the app keeps the token of an earlier test in a static
    }

    private static String text(RateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Touches the star bar at the given share of its width. */
    private static void touchStars(View bar, float share) {
        // Both events share one down time, and ACTION_UP follows 50 ms later at x = width × share,
        // y = 10, which makes a tap. The touch at 0.7 of the width is what leaves the rating of
        // 4.0 checked at the end of the test.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * share, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * share, 10, 0));
    }

    /** Taps the item's row in the shown list and returns its check box. */
    private static CustomCheckBox tapItem(RateActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvCheckbox);
        // The holder exists only once the list has laid out that row, so the test waits for it
        // before reading; the tall screen qualifier on the class keeps every row in the layout.
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Clicking the row, not the box, toggles the check; the box is returned so the caller can
        // read its state after the toggle.
        row.performClick();
        return row.findViewById(R.id.customCheckBox);
    }

    @Test
    public void dueReviewOpensRateAndSubmitsStarsItemsAndComment() {
        String phone = "09128200001";
        AppTestSupport.mainScreen(phone);
        // Opening the details of submission 1010 is what starts RateActivity, as the next started
        // intent shows.
        SubmissionDetailsTest.details(1010);
        Intent rate = AppTestSupport.nextStarted();
        assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(1010, rate.getIntExtra("submissionID", 0));
        RateActivity screen = AppTestSupport.open(rate);

        assertEquals("متوسط", text(screen, R.id.tvRateTitle));
        BaseRatingBar stars = screen.findViewById(R.id.rbRate);
        assertEquals(3f, stars.getRating(), 0f); // the rating a review sent at once carries
        touchStars(stars, 0.95f);
        assertEquals("عالی", text(screen, R.id.tvRateTitle));
        touchStars(stars, 0.05f);
        assertEquals("خیلی بد", text(screen, R.id.tvRateTitle));
        touchStars(stars, 0.7f);
        assertEquals("خوب", text(screen, R.id.tvRateTitle));

        assertEquals("چه چیزی خوب بود؟", text(screen, R.id.tvListTitle));
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.findViewById(R.id.rvCheckbox)).contains("کیفیت کار"));
        // Item 1 is tapped twice and ends unchecked, so of these three taps only item 0 stays
        // selected in the positive panel.
        assertTrue(tapItem(screen, 0).isChecked());
        assertTrue(tapItem(screen, 1).isChecked());
        assertFalse(tapItem(screen, 1).isChecked());
        screen.findViewById(R.id.btnNegativePanel).performClick();
        assertEquals("چه چیزی باید بهتر شود؟", text(screen, R.id.tvListTitle));
        AppTestSupport.waitFor(() -> AppTestSupport.texts(screen.findViewById(R.id.rvCheckbox)).contains("کیفیت پایین"));
        // Position 1 of the negative list is checked; switching back to the positive panel at the
        // next step must keep the earlier check at position 0.
        assertTrue(tapItem(screen, 1).isChecked());
        screen.findViewById(R.id.btnPositivePanel).performClick();
        assertTrue(tapItem(screen, 2).isChecked());

        // The comment panel replaces the list, and its toggle's title changes to the text for
        // going back to item selection.
        screen.findViewById(R.id.btn_show_comment_panel).performClick();
        assertEquals("انتخاب موارد", text(screen, R.id.btn_show_comment_panel_title));
        assertEquals(View.GONE, screen.findViewById(R.id.rvCheckbox).getVisibility());
        EditText comment = screen.findViewById(R.id.etComment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.setText("کار تمیز بود");
        screen.findViewById(R.id.btn_submit_rate).performClick();
        // The activity finishes only after the submit request returns, so the store is read after
        // this wait.
        AppTestSupport.waitFor(screen::isFinishing);

        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        JsonObject review = SubmissionDetailsTest.request(phone, 1010).getAsJsonObject("rating");
        // Only the last touch counts, so 0.7 of the width gives 4.0 and not any earlier value.
        assertEquals("4.0", review.get("rate").getAsString());
        // The comment is a JSON string, and parsing both sides ignores spacing and key order; the
        // selected array still compares in order and holds one id for each of the three items left
        // checked.
        assertEquals(JsonParser.parseString("{\"selected\":[1,5,3],\"text\":\"کار تمیز بود\"}"),
                JsonParser.parseString(review.get("comment").getAsString()));
        // The review flag read false after the submit means the submission no longer asks for a
        // rating.
        assertFalse(SubmissionDetailsTest.request(phone, 1010).get("review").getAsBoolean());
    }
}
