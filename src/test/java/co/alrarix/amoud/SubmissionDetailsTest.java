/*
 * Drives the request details screen under Robolectric against the test backend and checks both
 * what the screen shows and what it changes on the server. Each test signs in with its own phone
 * number and opens one request by id through details. It then walks the alert dialogs one after
 * another with nextDialog, passing the previous dialog as the baseline so the same one is not
 * returned twice. The server side is read and edited directly through request, so a test can
 * change a bid between loading and clicking, then check the stored status and expert afterwards.
 */
package co.alrarix.amoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.alrarix.amoud.activities.SubmissionDetailsActivity;
import co.alrarix.amoud.activities.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class SubmissionDetailsTest {

    @Before
    public void setUp() {
        // Touches the test backend before any screen opens; the helpers below read the same store
        // through this call.
        AppTestSupport.backend();
        AppDataManager.setToken(""); // the app keeps the token of an earlier test in a static
    }

    /** The user's request as the backend stand-in keeps it. */
    @SuppressWarnings("unchecked")
    static JsonObject request(String phone, int id) {
        // Looks the user up by phone to get the string id that keys the per-user orders map kept
        // under the store's extra entry.
        String user = AppTestSupport.backend().store.userByPhone(phone).get("id").getAsString();
        JsonObject state = ((Map<String, JsonObject>) AppTestSupport.backend().store.extra.get("orders")).get(user);
        // The index is the id minus 1001, so request 1012 reads element 11; this relies on the
        // user's submissions array holding consecutive ids from 1001 in order. The Gson object
        // returned is the stored one, so tests edit server state through it.
        return state.getAsJsonArray("submissions").get(id - 1001).getAsJsonObject();
    }

    /** Opens the request's details screen (as a row of the requests tab does) once loaded. */
    static SubmissionDetailsActivity details(int id) {
        // Starts the screen with the request id in the id extra.
        SubmissionDetailsActivity screen = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                SubmissionDetailsActivity.class).putExtra("id", id));
        // The scroll parent turning visible marks the end of loading, so callers assert against a
        // filled screen.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.scroll_parent).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Waits for a new dialog after the one given, other than the progress dialog, and returns it. */
    static Dialog nextDialog(Dialog before) {
        // Accepts only a dialog that differs from before, is showing and is not a SweetAlert
        // progress spinner, so loading indicators opened during a server call are passed over.
        AppTestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d.isShowing()
                    && !(d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE);
        });
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // Trims so dialog texts compare without surrounding spaces; an id missing from the dialog
        // makes this throw.
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    private static View row(SubmissionDetailsActivity screen, int list, int position) {
        // The row must already be laid out: findViewHolderForAdapterPosition gives null otherwise,
        // and reading itemView then throws.
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void acceptingABidAssignsItsExpert() {
        String phone = "09128100001";
        AppTestSupport.mainScreen(phone);
        SubmissionDetailsActivity screen = details(1012);
        // Request 1012 has two bids and no assigned expert: the test expects both bids listed, the
        // experts block hidden, delete enabled and purchase disabled.
        String bids = AppTestSupport.texts(screen.findViewById(R.id.rvBidsList));
        assertTrue(bids, bids.contains("علی رضایی") && bids.contains(" مبلغ : 1,200,000 ریال ")
                && bids.contains("مهدی کریمی") && bids.contains("توضیحات : آماده مراجعه در همان روز"));
        assertEquals(View.GONE, screen.findViewById(R.id.parent_experts_info).getVisibility());
        assertTrue(screen.findViewById(R.id.btn_panel_delete).isEnabled());
        assertFalse(screen.findViewById(R.id.btn_panel_purchase).isEnabled());

        // The first bid's call button starts a dial intent with that bidder's number, not a direct
        // call.
        row(screen, R.id.rvBidsList, 0).findViewById(R.id.btnCallExpert).performClick();
        Intent dial = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09121110001", dial.getDataString());

        // Baseline taken before any click, so nextDialog waits for the confirmation that the
        // accept button opens.
        Dialog before = ShadowDialog.getLatestDialog();
        request(phone, 1012).getAsJsonArray("bids").get(0).getAsJsonObject().addProperty("status", 2); // withdrawn meanwhile
        row(screen, R.id.rvBidsList, 0).findViewById(R.id.btnAccept).performClick();
        Dialog ask = nextDialog(before);
        ask.findViewById(R.id.confirm_button).performClick();
        // The server refuses the bid marked withdrawn above; the refusal is shown and the screen
        // must stay open.
        Dialog refused = nextDialog(ask);
        assertEquals("این پیشنهاد قابل پذیرش نیست", text(refused, R.id.content_text));
        refused.findViewById(R.id.confirm_button).performClick();
        // Waiting for the refusal to close matters: the next nextDialog call reuses the old
        // baseline, and a refusal still showing would be returned instead of the new confirmation.
        AppTestSupport.waitFor(() -> !refused.isShowing());
        assertFalse(screen.isFinishing());

        // The second bid is untouched, so accepting it goes through and the confirmation names its
        // expert.
        row(screen, R.id.rvBidsList, 1).findViewById(R.id.btnAccept).performClick();
        Dialog confirm = nextDialog(before);
        assertEquals("آیا از استخدام مهدی کریمی مطمین هستید ؟", text(confirm, R.id.content_text));
        confirm.findViewById(R.id.confirm_button).performClick();
        Dialog done = nextDialog(confirm);
        assertEquals("مهدی کریمی برای انجام درخواست شما انتخاب شد", text(done, R.id.content_text));
        assertEquals(2, request(phone, 1012).get("status").getAsInt());
        // 32 is the expert id that paidRequestShowsPriceLinesExpertAndSupport shows next to the
        // same name.
        assertEquals(32, request(phone, 1012).get("expert").getAsInt());
        // Closing the success dialog finishes the screen.
        done.findViewById(R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidRequestShowsPriceLinesExpertAndSupport() {
        AppTestSupport.mainScreen("09128100002");
        // Request 1007 is finished and paid: price lines, services, dates and the assigned expert
        // are shown, but no bids.
        SubmissionDetailsActivity screen = details(1007);
        String all = AppTestSupport.texts(screen.findViewById(R.id.scroll_parent));
        // Each expected line is searched in all texts of the scroll view joined; the paid line is
        // the contract minus the discount, 1,000,000 - 200,000 = 800,000 rial.
        for (String line : new String[]{"مبلغ قرارداد : 1,000,000 ریال \nمیزان تخفیف : 200,000 ریال \nمبلغ پرداخت شده : 800,000 ریال ",
                "لیست خدمات : \n\t\t1 - نظافت آشپزخانه\n\t\t2 - شستشوی فرش", "موضوع : نظافت منزل", "کد ثبت سفارش : 1007",
                "وضعیت : انجام شده", "آدرس : تهران، پونک، خیابان سردار جنگل", "تاریخ و زمان ثبت سفارش :\n\t1403/02/28 ساعت 16:45",
                "تاریخ و زمان مراجعه :\n\t1403/03/01 ساعت ۱۶ تا ۱۸", "شناسه متخصص : 32\nمهدی کریمی"}) {
            assertTrue(line + " in " + all, all.contains(line));
        }
        // The status colour is read straight off the strip's ColorDrawable background.
        assertEquals(Color.parseColor("#3cb879"), ((ColorDrawable) screen.findViewById(R.id.cl_status_color).getBackground()).getColor());
        assertEquals(View.GONE, screen.findViewById(R.id.parent_bids).getVisibility());
        // On this request only support stays enabled.
        assertFalse(screen.findViewById(R.id.btn_panel_delete).isEnabled());
        assertFalse(screen.findViewById(R.id.btn_panel_purchase).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_panel_support).isEnabled());

        // The expert row's call button dials the assigned expert's number.
        row(screen, R.id.rvExpertsList, 0).findViewById(R.id.btnCall).performClick();
        Intent dial = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09121110002", dial.getDataString());
        screen.findViewById(R.id.btn_panel_support).performClick();
        assertEquals(SupportActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelAfterConfirmCancelsOnTheServer() {
        String phone = "09128100003";
        AppTestSupport.mainScreen(phone);
        SubmissionDetailsActivity screen = details(1005);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_panel_delete).performClick();
        Dialog confirm = nextDialog(before);
        assertEquals("آیا از لغو این درخواست مطمین هستید ؟", text(confirm, R.id.content_text));
        // Still status 1 while the confirmation is open: asking alone changes nothing on the
        // server, only confirming moves it to 4.
        assertEquals(1, request(phone, 1005).get("status").getAsInt());
        confirm.findViewById(R.id.confirm_button).performClick();
        Dialog done = nextDialog(confirm);
        assertEquals("درخواست با موفقیت لغو شد", text(done, R.id.content_text));
        assertEquals(4, request(phone, 1005).get("status").getAsInt());
        done.findViewById(R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void renewOfferAcceptsTheBidOrCancels() {
        String phone = "09128100004";
        AppTestSupport.mainScreen(phone);
        // Captured before opening, because the renewal offer dialog appears by itself once the
        // details load, with no click.
        Dialog before = ShadowDialog.getLatestDialog();
        SubmissionDetailsActivity screen = details(1011);
        Dialog offer = nextDialog(before);
        assertEquals("تمدید درخواست", text(offer, R.id.dialog_txt_title));
        assertTrue(text(offer, R.id.dialog_txt_content).contains("با پیشنهاد حسین احمدی"));
        // The test presses accept on the same offer right after starting support.
        offer.findViewById(R.id.dialog_btn_support).performClick();
        assertEquals(SupportActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        offer.findViewById(R.id.dialog_btn_accept).performClick();
        Dialog done = nextDialog(offer);
        assertEquals("حسین احمدی برای انجام درخواست شما انتخاب شد", text(done, R.id.content_text));
        // Accepting the offered bid stores status 2 and expert 33, as an accepted bid does in
        // acceptingABidAssignsItsExpert.
        assertEquals(2, request(phone, 1011).get("status").getAsInt());
        assertEquals(33, request(phone, 1011).get("expert").getAsInt());
        done.findViewById(R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());

        request(phone, 1011).addProperty("status", 5); // offered again
        // Resets the first bid's status to 0 as well before the screen is reopened.
        request(phone, 1011).getAsJsonArray("bids").get(0).getAsJsonObject().addProperty("status", 0);
        details(1011);
        // The first round's success dialog is the baseline, so the new offer is returned.
        offer = nextDialog(done);
        offer.findViewById(R.id.dialog_btn_reject).performClick();
        // Rejecting brings up one more dialog; only the stored status, 4 as after a cancel, is
        // checked.
        nextDialog(offer);
        assertEquals(4, request(phone, 1011).get("status").getAsInt());
    }
}
