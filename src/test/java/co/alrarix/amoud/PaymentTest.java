/*
 * Checks the payment dialog of a request's details screen against the test backend. dialog()
 * stores a wallet balance on the user, signs in, and opens SubmissionDetailsActivity for a request
 * id and then its PurchaseDialog. Tests pick a payment method and press OK, read and close each
 * prompt with prompt(), and check the server side through state(). That user's entry in
 * store.extra "orders" holds submissions and payment logs, found by the phone that dialog()
 * records, so dialog must run before state, request or lastLog.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.activities.PurchaseDialog;
import co.alrarix.amoud.activities.SubmissionDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Set by dialog(); state() uses it to find this user's order entry.
     */
    private String phone;

    @Before
    public void setUp() {
        backend();
        AppDataManager.setToken(""); // the app caches the token in a static; each test is a new sign-in
    }

    /** Signs a fresh number in with the balance, opens the request's details and its payment dialog. */
    private PurchaseDialog dialog(String phone, int balance, int request) {
        this.phone = phone;
        // The balance is written before sign-in so the dialog's wallet view shows it.
        backend().store.userByPhone(phone).addProperty("total_balance", balance);
        AppTestSupport.mainScreen(phone);
        return open(request);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Waits for the next prompt and returns its texts, then closes it with its button. */
    private static String prompt() {
        // Waits until the newest dialog is a showing PromptDialog, collects its texts, then clicks
        // child 2 of the content text's parent as its button, so this depends on the prompt's
        // layout order.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        PromptDialog p = (PromptDialog) ShadowDialog.getLatestDialog();
        String shown = texts(p.getWindow().getDecorView());
        ((android.view.ViewGroup) p.getContentTextView().getParent()).getChildAt(2).performClick();
        return shown;
    }

    private PurchaseDialog open(int request) {
        SubmissionDetailsActivity details = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                SubmissionDetailsActivity.class).putExtra("id", request));
        // scroll_parent turning visible marks the details as loaded before the purchase button is
        // pressed.
        waitFor(() -> details.findViewById(R.id.scroll_parent).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.btn_panel_purchase).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PurchaseDialog) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private JsonObject state() {
        // Orders are keyed by the user's id as a string.
        Map<String, JsonObject> states = (Map<String, JsonObject>) backend().store.extra.get("orders");
        return states.get(backend().store.userByPhone(phone).get("id").getAsString());
    }

    private JsonObject lastLog() {
        JsonArray logs = state().getAsJsonArray("logs");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    /**
     * Linear search over the submissions; an unknown id returns null, so the caller's get throws.
     */
    private JsonObject request(int id) {
        for (JsonElement e : state().getAsJsonArray("submissions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void cashAndWalletPayShowTheServersMessage() {
        // Request 1010 has a fixed price of 1,500,000 that cannot be edited; a wallet payment from
        // 2,000,000 leaves 500,000 and logs -1,500,000.
        PurchaseDialog d = dialog("09125550001", 2_000_000, 1010);
        assertEquals("1,500,000", text(d, R.id.dialog_input_price));
        assertFalse(d.findViewById(R.id.dialog_input_price).isEnabled());
        click(d, R.id.dialog_btn_purchased_wallet);
        assertTrue(text(d, R.id.dialog_txt_current_balance).contains("2,000,000"));
        click(d, R.id.dialog_btn_ok);
        assertTrue(prompt().contains("پرداخت از کیف پول با موفقیت انجام شد"));
        assertFalse(d.isShowing());
        assertEquals(500_000, backend().store.userByPhone(phone).get("total_balance").getAsInt());
        assertTrue(request(1010).get("paid").getAsBoolean());
        assertEquals(-1_500_000, lastLog().get("amount").getAsInt());

        // Request 1009 in the same session sees the 500,000 left, so the wallet is refused and the
        // request stays unpaid until paid in cash, which is logged with the cash method name.
        d = open(1009);
        click(d, R.id.dialog_btn_purchased_wallet);
        assertTrue(text(d, R.id.dialog_txt_current_balance).contains("500,000"));
        click(d, R.id.dialog_btn_ok);
        assertTrue(prompt().contains("موجودی کیف پول شما کافی نیست"));
        assertFalse(request(1009).get("paid").getAsBoolean());
        click(d, R.id.dialog_btn_purchased_cash);
        click(d, R.id.dialog_btn_ok);
        assertTrue(prompt().contains("پرداخت نقدی ثبت شد"));
        assertTrue(request(1009).get("paid").getAsBoolean());
        assertEquals("نقدی", lastLog().get("payment_method").getAsString());
    }

    @Test
    public void onlinePayOpensTheGatewayUnpaid() {
        PurchaseDialog d = dialog("09125550002", 0, 1010);
        // Online is the default method; OK starts a VIEW intent on the backend's gateway path
        // while the request remains unpaid.
        assertTrue(d.findViewById(R.id.dialog_btn_purchased_online).isSelected());
        click(d, R.id.dialog_btn_ok);
        Intent gate;
        do {
            gate = AppTestSupport.nextStarted();
        } while (!Intent.ACTION_VIEW.equals(gate.getAction()));
        assertTrue(gate.getDataString().startsWith(backend().baseUrl() + "/api/app/v2/gateway/"));
        assertFalse(request(1010).get("paid").getAsBoolean());
    }

    @Test
    public void discountCodeReplacesThePriceExceptForCashAndCanBeRemoved() {
        // An unknown code leaves the price alone; OFF20 takes 1,500,000 to 1,200,000 (20 percent
        // off), shows the old price crossed out and the new amount in words.
        PurchaseDialog d = dialog("09125550003", 0, 1010);
        ((EditText) d.findViewById(R.id.dialog_input_discount)).setText("NOPE");
        click(d, R.id.dialog_btn_discount);
        assertTrue(prompt().contains("کد تخفیف وارد شده معتبر نیست"));
        assertEquals("1,500,000", text(d, R.id.dialog_input_price));

        ((EditText) d.findViewById(R.id.dialog_input_discount)).setText("OFF20");
        click(d, R.id.dialog_btn_discount);
        assertTrue(prompt().contains("OFF20"));
        assertEquals("1,200,000", text(d, R.id.dialog_input_price));
        assertEquals("1,500,000", text(d, R.id.dialog_txt_crossed_price));
        assertTrue(text(d, R.id.dialog_txt_title_4).contains("یکصد و بیست هزار"));
        // Cash shows the full price, and switching back to the wallet brings the discounted price
        // back.
        click(d, R.id.dialog_btn_purchased_cash);
        assertEquals("1,500,000", text(d, R.id.dialog_input_price));
        click(d, R.id.dialog_btn_purchased_wallet);
        assertEquals("1,200,000", text(d, R.id.dialog_input_price));

        // With a code applied the discount button becomes a remove action; pressing it restores
        // the price, empties the code and hides the crossed price.
        assertEquals("حذف کد", text(d, R.id.dialog_btn_discount));
        click(d, R.id.dialog_btn_discount);
        assertEquals("1,500,000", text(d, R.id.dialog_input_price));
        assertEquals("", text(d, R.id.dialog_input_discount));
        assertEquals(View.GONE, d.findViewById(R.id.dialog_txt_crossed_price).getVisibility());
    }

    @Test
    public void amountIsSetBeforeDiscountAndPay() {
        // Request 1008 has no amount yet, so the price starts empty; a discount before an amount
        // is set is refused, and OK on an empty price shows a message in the result view.
        PurchaseDialog d = dialog("09125550004", 0, 1008);
        EditText price = d.findViewById(R.id.dialog_input_price);
        assertEquals("", price.getText().toString());
        ((EditText) d.findViewById(R.id.dialog_input_discount)).setText("OFF20");
        click(d, R.id.dialog_btn_discount);
        assertTrue(prompt().contains("جهت استفاده از کد تخفیف ابتدا مبلغ را ثبت کنید"));
        click(d, R.id.dialog_btn_ok);
        assertEquals("قیمت نمی تواند خالی باشد", text(d, R.id.txt_result_viewer));
        // 30,000,000,000 is above the int limit of 2,147,483,647.
        price.setText("30000000000"); // more than an int holds: refused when set, and again when paid
        click(d, R.id.dialog_btn_ok);
        assertTrue(prompt().contains("مبلغ وارد شده معتبر نیست"));
        click(d, R.id.dialog_btn_ok);
        assertEquals("مبلغ وارد شده معتبر نیست", text(d, R.id.txt_result_viewer));

        // Typed digits are grouped with commas, the words follow, and OK sets the amount on the
        // server, after which its label changes to pay.
        price.setText("2500000");
        assertEquals("2,500,000", price.getText().toString());
        assertTrue(text(d, R.id.dialog_txt_title_4).contains("دویست و پنجاه هزار"));
        assertEquals("ثبت مبلغ", text(d, R.id.dialog_btn_ok));
        click(d, R.id.dialog_btn_ok);
        assertTrue(prompt().contains("مبلغ درخواست ثبت شد"));
        assertEquals(2_500_000, request(1008).get("amount").getAsInt());
        assertEquals("پرداخت", text(d, R.id.dialog_btn_ok));
        // OFF20 on the stored 2,500,000 gives 2,000,000.
        click(d, R.id.dialog_btn_discount);
        assertTrue(prompt().contains("OFF20"));
        assertEquals("2,000,000", text(d, R.id.dialog_input_price));
    }
}
