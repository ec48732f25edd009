/*
 * Fetches payment log entries with a POST to the payment-logs endpoint and shows them in a
 * RecyclerView. onCreate binds views, wires the back arrow, sets up the app bar, attaches the
 * adapter and only then fetches. The adapter therefore exists before any response calls
 * notifyDataSetChanged on it. The activity's list paymentLogs is shared state: the network callback
 * fills it and the inner adapter reads it by position. A progress dialog is shown before the
 * request and hidden in both the error and the success callback.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.model.PaymentLog;
import co.alrarix.amoud.utils.Tools;

import com.google.android.material.snackbar.Snackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionLogActivity extends AppCompatActivity {

    private static final String TAG = "GiftLogActivity";
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;

    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;

    /**
     * Created in initList; fetchData relies on it being non-null when the response arrives.
     */
    private LogListAdapter adapter;
    /**
     * The one list the adapter reads. Its reference is never replaced; only its contents change,
     * in onResponse.
     */
    private ArrayList<PaymentLog> paymentLogs = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_log);
        ButterKnife.bind(this);

        initListeners();

        initAppBar();

        initList();

        // Runs last, so every bound view and the adapter are in place before the request starts.
        fetchData();
    }

    private void initList() {

        adapter = new LogListAdapter(this);
        recyclerList.setAdapter(adapter);

    }

    private void fetchData() {
        // Shown here and hidden in both callbacks, so exactly one of them closes it.
        MainActivity.showProgressDialog(this);
        // The POST carries no form fields; the server receives only the headers from
        // ApiManager.getHeaders.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiManager.getApiPaymentLogs());
        builder.headers(ApiManager.getHeaders(this));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the list is not touched, so rows from an earlier load stay on screen,
                // and a toast reports a data retrieval error.
                MainActivity.hideProgressDialog();
                e.printStackTrace();

                Toast.makeText(TransactionLogActivity.this, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(String response, int id) {

                MainActivity.hideProgressDialog();

                // Cleared before parsing, so a false result or an empty data array leaves an empty
                // list rather than old entries.
                paymentLogs.clear();
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // If result is false, nothing is added and the empty message below appears. A
                    // missing result key throws JSONException and lands in the catch block.
                    if (mainObject.getBoolean("result")) {
                        // Each field is read by key. A missing key or a value of the wrong type
                        // throws JSONException and stops the loop, but entries added before it
                        // stay in the list. For example, if the second of three items lacks
                        // ref_id, only the first is kept. getInt also accepts numeric strings such
                        // as "1500".
                        for (int i = 0 ; i < mainObject.getJSONArray("data").length() ; i ++) {
                            paymentLogs.add(
                                    new PaymentLog(
                                            mainObject.getJSONArray("data").getJSONObject(i).getInt("id"),
                                            mainObject.getJSONArray("data").getJSONObject(i).getString("description"),
                                            mainObject.getJSONArray("data").getJSONObject(i).getString("payment_method"),
                                            mainObject.getJSONArray("data").getJSONObject(i).getInt("ref_id"),
                                            mainObject.getJSONArray("data").getJSONObject(i).getInt("amount"),
                                            mainObject.getJSONArray("data").getJSONObject(i).getString("created")
                                    ));

                        }
                    }
                    // Rebinds all rows at once, since the list was cleared and refilled rather
                    // than edited item by item.
                    adapter.notifyDataSetChanged();
                    // Covers both a false result and a true result with an empty data array; the
                    // snackbar says that no item was found.
                    if (paymentLogs.isEmpty()) {
                        Snackbar.make(recyclerList,
                                "موردی یافت نشد.",
                                Snackbar.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the rows read before the fault and an error.
                    adapter.notifyDataSetChanged();
                    Snackbar.make(recyclerList,
                            "خطا در دریافت اطلاعات",
                            Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * An inner, non-static class, so it reads the activity's paymentLogs directly instead of keeping its
     * own copy.
     */
    private class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.ViewHolder> {

        private Context mContext;

        private LogListAdapter(Context context) {
            this.mContext = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params, but not attached, because
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.node_transaction_log, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.content.setText(paymentLogs.get(position).getDescription());
            holder.date.setText(paymentLogs.get(position).getCreated());
            holder.status.setText(paymentLogs.get(position).getPayment_method());
            // The sign of the amount picks the colours. An amount of -50000 gets the first text
            // colour and btn_type_5 behind the payment method label. An amount of 0 or 50000 falls
            // to the else branch with the second colour and btn_type_6.
            if (paymentLogs.get(position).getAmount() < 0) {
                holder.txt_amount.setTextColor(Color.parseColor("#f36523"));
                holder.status.setBackgroundResource(R.drawable.btn_type_5);
            } else {
                holder.txt_amount.setTextColor(Color.parseColor("#3cb879"));
                holder.status.setBackgroundResource(R.drawable.btn_type_6);
            }
            // Shows the reference id after a Persian label meaning "reference number".
            holder.txt_ref.setText("شماره ارجاع : "
                    + paymentLogs.get(position).getRef_id());
            // The amount is formatted by Tools.numberPrettier and followed by the rial currency
            // word.
            holder.txt_amount.setText(Tools.numberPrettier(paymentLogs.get(position).getAmount())
                    + " ریال ");


        }

        @Override
        public int getItemCount() {
            // Tied to the shared list, so the count stays in step with each notifyDataSetChanged
            // after a refill.
            return paymentLogs.size();
        }

        /**
         * Looks up each row's views once per inflated row, so onBindViewHolder does no view
         * searches when rows are recycled.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView content;
            TextView date;
            TextView status;
            TextView txt_ref;
            TextView txt_amount;
            CardView parentLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                content = itemView.findViewById(R.id.txt_content);
                date = itemView.findViewById(R.id.txt_date);
                status = itemView.findViewById(R.id.txt_status);
                txt_ref = itemView.findViewById(R.id.txt_ref);
                txt_amount = itemView.findViewById(R.id.txt_amount);
                parentLayout = itemView.findViewById(R.id.parent_layout);

            }
        }
    }

    private void initAppBar() {
        // Same upward shift of the app bar as on the other screens. It moves the bar by the search
        // bar height in pixels.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setVisibility(View.VISIBLE);
        appBarBtnBack.setVisibility(View.VISIBLE);
        // INVISIBLE hides the search icon but keeps its space in the layout, unlike GONE.
        appBarBtnSearch.setVisibility(View.INVISIBLE);
        appBarTitle.setText(R.string.nav_node_transaction);
    }


    private void initListeners() {

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the arrow through onBackPressed so the fade transition applies to it as
                // well.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a fade, right after the finishing back press.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
