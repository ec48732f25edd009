/*
 * Fetches gift log entries from the API once, when the activity is created, and lists each entry's
 * message and date in a RecyclerView. onCreate wires the back button, sets up the app bar and
 * attaches the adapter, and only then starts the request, so the adapter exists before any
 * response can call notifyDataSetChanged. The adapter keeps no list of its own: it reads the
 * activity's giftLogs field, which the response callback clears and refills. A progress dialog
 * from MainActivity covers the request and is hidden in both callbacks.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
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
import co.alrarix.amoud.model.GiftLog;
import co.alrarix.amoud.utils.Tools;

import com.google.android.material.snackbar.Snackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftLogActivity extends AppCompatActivity {

    private static final String TAG = "GiftLogActivity";
    /**
     * Created in initList and notified by the fetch callback each time giftLogs is refilled.
     */
    private LogListAdapter adapter;


    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;

    /**
     * Backing data for the adapter; it holds only what the latest response parsed, because each
     * response clears it first.
     */
    private ArrayList<GiftLog> giftLogs = new ArrayList<>();

    /**
     * Wraps the base context with ViewPump so that view inflation for this screen passes through
     * its interceptors; a failure to wrap is only printed.
     */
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
        setContentView(R.layout.activity_gift_log);
        // ButterKnife fills the @BindView fields here, so every init method below must run after
        // this line.
        ButterKnife.bind(this);

        initListeners();
        initAppBar();
        initList();
        fetchData();

    }

    private void initList() {
        adapter = new LogListAdapter(this);
        recyclerList.setAdapter(adapter);
    }

    private void fetchData() {

        MainActivity.showProgressDialog(this);

        // fetch data from the api
        OkHttpUtils.get().url(ApiManager.getApiGetGiftLog())
                .headers(ApiManager.getHeaders(this))
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Toast.makeText(GiftLogActivity.this, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        MainActivity.hideProgressDialog();
                        // Clearing before parsing keeps a repeated fetch from duplicating entries;
                        // when result is false the list stays empty and the empty-list snackbar
                        // below is shown.
                        giftLogs.clear();
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getBoolean("result")) {
                                // Each element of the data array must carry the string fields
                                // message and date; a missing field throws JSONException, which
                                // ends in the catch with the same snackbar.
                                for (int index = 0; index < result.getJSONArray("data").length(); index++) {
                                    giftLogs.add(new GiftLog(result.getJSONArray("data").getJSONObject(index).getString("message")
                                            , result.getJSONArray("data").getJSONObject(index).getString("date")));
                                }
                            }

                            adapter.notifyDataSetChanged();

                            if (giftLogs.isEmpty()) {
                                Tools.showSnackBar(recyclerList, "موردی یافت نشد.", Snackbar.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tools.showSnackBar(recyclerList, "موردی یافت نشد.", Snackbar.LENGTH_SHORT);
                        }
                    }
                });

    }

    private void initAppBar() {

        // Moves the whole app bar up by the search-bar height so only its lower part stays on
        // screen; with a 56 px dimension the bar's top sits at y = -56.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));

        appBarTitle.setVisibility(View.VISIBLE);
        appBarBtnBack.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the search button's space in the layout.
        appBarBtnSearch.setVisibility(View.INVISIBLE);
        appBarTitle.setText("تاریخچه هدایا");
    }


    private void initListeners() {

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fade animations replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Inflates one node_gift_log row per entry and reads the outer giftLogs list directly, so any
     * change to that list must be followed by a notify call on this adapter.
     */
    private class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.ViewHolder> {

        private Context mContext;


        private LogListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public GiftLogActivity.LogListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets RecyclerView add the row itself while the
            // parent's layout params still apply.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.node_gift_log, parent, false);
            return new LogListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftLogActivity.LogListAdapter.ViewHolder holder, int position) {
            // position indexes giftLogs directly and stays valid while getItemCount reports the
            // list's current size.
            holder.content.setText(giftLogs.get(position).getMessage());
            holder.date.setText(giftLogs.get(position).getDate());
        }

        @Override
        public int getItemCount() {
            return giftLogs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView content;
            TextView date;
            CardView parentLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                content = itemView.findViewById(R.id.txt_content);
                date = itemView.findViewById(R.id.txt_date);
                parentLayout = itemView.findViewById(R.id.parent_layout);

            }
        }


    }

}
