/*
 * Tests the wallet: recharging from the profile screen and the transaction log. main writes the
 * user's balance into the backend store before signing in. next skips started intents until one
 * targets the wanted screen. log replaces the user's server-side orders state with given payment
 * logs before opening the log screen. The tests check grouped digits, the amount in words, the
 * sign and colour of rows, and the messages for an empty list and an unreadable row.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import co.alrarix.amoud.activities.IncreaseCreditActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.TransactionLogActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        backend();
        AppDataManager.setToken(""); // the app caches the token in a static; each test is a new sign-in
    }

    private static MainActivity main(String phone, int balance) {
        // Written before mainScreen signs in, so this is the balance the app loads from the
        // server.
        backend().store.userByPhone(phone).addProperty("total_balance", balance);
        return AppTestSupport.mainScreen(phone);
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent i;
        // Intents without a component, such as implicit ones, and intents for other screens are
        // skipped; the loop has no exit other than a match.
        do {
            i = AppTestSupport.nextStarted();
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()));
        return AppTestSupport.open(i);
    }

    @Test
    public void rechargeShowsTheAmountInWordsAndOpensTheGatewayUnpaid() {
        MainActivity main = main("09125560001", 1_234_000);
        main.findViewById(R.id.btn_profile).performClick();
        // The balance button may not exist until the profile tab is built, so its presence is
        // awaited.
        waitFor(() -> main.findViewById(R.id.btn_2_balance) != null);
        main.findViewById(R.id.btn_2_balance).performClick();
        IncreaseCreditActivity credit = next(IncreaseCreditActivity.class);
        // The balance set in main, 1,234,000, is shown with thousands separators.
        waitFor(() -> ((TextView) credit.findViewById(R.id.label_current_balance)).getText().toString().startsWith("1,234,000"));

        credit.findViewById(R.id.btn_start_purchase).performClick();
        // Starting with no amount only shows the empty-price error.
        waitFor(() -> texts(credit.getWindow().getDecorView()).contains("قیمت نمی تواند خالی باشد"));

        EditText amount = credit.findViewById(R.id.txt_purchase_value_main);
        amount.setText("12345678901"); // more than an int holds: no words
        // 12,345,678,901 is above Integer.MAX_VALUE, 2,147,483,647, so the words label is left
        // empty.
        assertEquals("", ((TextView) credit.findViewById(R.id.label_purchase_value_toman)).getText().toString());
        amount.setText("1500000");
        // The field reformats itself with separators as text is set.
        assertEquals("1,500,000", amount.getText().toString());
        String words = ((TextView) credit.findViewById(R.id.label_purchase_value_toman)).getText().toString();
        // The words give a tenth of the entered figure: 1,500,000 gives the words for 150,000,
        // ending in toman.
        assertTrue(words, words.contains("یکصد و پنجاه هزار") && words.endsWith("تومان"));
        credit.findViewById(R.id.btn_start_purchase).performClick();
        Intent gate = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, gate.getAction());
        // The gateway opens as a view intent on the backend's gateway path; the test ends there,
        // so nothing is paid.
        assertTrue(gate.getDataString().startsWith(backend().baseUrl() + "/api/app/v2/gateway/"));
    }

    @Test
    public void transactionLogShowsSignedRows() {
        // Balance 0 and the user's existing server logs; three rows are expected.
        MainActivity main = main("09125560002", 0);
        main.findViewById(R.id.nav_transaction_log).performClick();
        TransactionLogActivity log = next(TransactionLogActivity.class);
        RecyclerView list = log.findViewById(R.id.recycler_list);
        waitFor(() -> list.getChildCount() == 3);
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("پرداخت سفارش 1007\n"));
        assertTrue(first, first.contains("1403/03/01 19:10"));
        assertTrue(first, first.contains("آنلاین"));
        assertTrue(first, first.contains("شماره ارجاع : 58210343"));
        TextView spent = list.getChildAt(0).findViewById(R.id.txt_amount);
        // A spent amount keeps its minus sign and shows in #f36523; a charge has no sign and shows
        // in #3cb879.
        assertEquals("-800,000 ریال ", spent.getText().toString());
        assertEquals(Color.parseColor("#f36523"), spent.getCurrentTextColor());
        TextView charged = list.getChildAt(2).findViewById(R.id.txt_amount);
        assertEquals("2,000,000 ریال ", charged.getText().toString());
        assertEquals(Color.parseColor("#3cb879"), charged.getCurrentTextColor());
    }

    /** Opens the transaction log of a number whose payment logs on the server are these (oldest first). */
    @SuppressWarnings("unchecked")
    private static TransactionLogActivity log(String phone, JsonArray logs) {
        MainActivity main = main(phone, 0);
        // Replaces the user's orders state with no submissions and the given logs; this runs after
        // sign-in and before the click below, so the log screen reads it.
        JsonObject state = new JsonObject();
        state.add("submissions", new JsonArray());
        state.add("logs", logs);
        ((Map<String, JsonObject>) backend().store.extra.get("orders"))
                .put(backend().store.userByPhone(phone).get("id").getAsString(), state);
        main.findViewById(R.id.nav_transaction_log).performClick();
        return next(TransactionLogActivity.class);
    }

    @Test
    public void emptyTransactionLogSaysNotFound() {
        TransactionLogActivity log = log("09125560003", new JsonArray());
        // An empty log shows the not-found message instead of rows.
        waitFor(() -> texts(log.getWindow().getDecorView()).contains("موردی یافت نشد."));
    }

    @Test
    public void aRowThatCannotBeReadKeepsTheRowsBeforeItAndSaysSo() {
        // The first entry has a null ref_id; the second is complete.
        TransactionLogActivity log = log("09125560004", JsonParser.parseString("[{\"id\": 1, \"description\": \"پرداخت سفارش 1001\", "
                + "\"payment_method\": \"نقدی\", \"ref_id\": null, \"amount\": -500000, \"created\": \"1403/01/11 10:00\"}, "
                + "{\"id\": 2, \"description\": \"پرداخت سفارش 1003\", \"payment_method\": \"کیف پول\", \"ref_id\": 58210342, "
                + "\"amount\": -600000, \"created\": \"1403/01/12 18:05\"}]").getAsJsonArray());
        RecyclerView list = log.findViewById(R.id.recycler_list);
        // Expected together: the error text and exactly one row, the 1003 payment, so the readable
        // entry is kept while the other is dropped.
        waitFor(() -> texts(log.getWindow().getDecorView()).contains("خطا در دریافت اطلاعات") && list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).contains("پرداخت سفارش 1003"));
    }
}
