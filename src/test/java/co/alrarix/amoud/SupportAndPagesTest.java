/*
 * Checks the support screen and the content pages reached from the main screen's navigation
 * entries. The support test taps each contact through tap and inspects the intent it starts. The
 * pages test opens four pages through page, which waits for each title, then reopens the first
 * page and compares the count of shown dialogs before and after, expecting no new dialog the
 * second time.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.open;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.PageViewerActivity;
import co.alrarix.amoud.activities.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportAndPagesTest {

    @Before
    public void setUp() {
        // Makes the test backend ready before the main screen signs in.
        AppTestSupport.backend();
    }

    @Test
    public void supportShowsTheContactsAndTapsStartTheirIntents() {
        MainActivity main = AppTestSupport.mainScreen("09120110011");
        main.findViewById(R.id.nav_support).performClick();
        // The support entry only starts an intent; open turns it into a running activity.
        SupportActivity support = open(nextStarted());
        String shown = texts(support.getWindow().getDecorView());
        for (String value : new String[]{"05131234567", "09150000000", "www.example.com", "support@example.com"}) {
            assertTrue(value, shown.contains(value));
        }
        // Both phone nodes produce tel data with their number.
        assertEquals("tel:05131234567", tap(support, R.id.cl_node1).getData().toString());
        assertEquals("tel:09150000000", tap(support, R.id.cl_node4).getData().toString());
        Intent site = tap(support, R.id.cl_node2);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The site is shown without a scheme but opened with https added.
        assertEquals("https://www.example.com", site.getDataString());
        assertEquals("https://t.me/example_support", tap(support, R.id.btn_telegram).getDataString());
        assertEquals("https://instagram.com/example_support", tap(support, R.id.btn_insta).getDataString());
        // Email goes through a chooser whose EXTRA_INTENT is a SEND intent carrying the address in
        // EXTRA_EMAIL.
        Intent chooser = tap(support, R.id.cl_node3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void pagesShowTheServersPagesAndOpenAgainFromMemory() {
        MainActivity main = AppTestSupport.mainScreen("09120110012");
        PageViewerActivity faq = page(main, R.id.nav_faq, "سوالات متداول");
        String content = ((TextView) faq.findViewById(R.id.txt_content)).getText().toString();
        assertTrue(content.contains("چگونه سفارش ثبت کنم؟") && content.contains("نقدی، آنلاین یا از کیف پول."));
        // No '<' is left in the shown text, so markup in the page is not displayed raw.
        assertFalse(content.contains("<"));
        // The header image is waited for rather than asserted at once.
        waitFor(() -> faq.findViewById(R.id.img_header).getVisibility() == View.VISIBLE);
        page(main, R.id.nav_privacy, "حریم خصوصی");
        page(main, R.id.nav_terms, "قوانین و مقررات");
        page(main, R.id.nav_join, "همکاری با ما"); // its own page, not the terms kept in memory

        // With the count taken before reopening, an equal count afterwards shows the page came up
        // without any new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.nav_faq).performClick();
        PageViewerActivity again = open(nextStarted());
        assertEquals("سوالات متداول", ((TextView) again.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static PageViewerActivity page(MainActivity main, int entry, String title) {
        main.findViewById(entry).performClick();
        PageViewerActivity page = open(nextStarted());
        TextView shown = page.findViewById(R.id.txt_title);
        // The title may still be empty when the page opens, so a non-empty title is waited for
        // before comparing.
        waitFor(() -> shown.getText().length() > 0);
        assertEquals(title, shown.getText().toString());
        return page;
    }

    private static Intent tap(Activity screen, int id) {
        // Returns the next intent started after the click; callers check its action and data.
        screen.findViewById(id).performClick();
        return nextStarted();
    }
}
