/*
 * Shows the user's submissions as a paged, pull-to-refresh list and opens a details screen when a
 * row is tapped. fetchData optionally clears the list and page counter, then initNodes requests
 * the current page and, on a successful reply, merges its entries into the shared tasks list,
 * advances the page and refreshes the adapter and the activity's badge. Page loads are triggered
 * from onResume and swipe-to-refresh (both restart from page 1) and from scrolling to the bottom
 * (next page). The inProgress flag lets only one request run at a time, and lastPageReached stops
 * scroll paging once an empty page arrives.
 */
package co.alrarix.amoud.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SubmissionDetailsActivity;
import co.alrarix.amoud.model.Submission;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsFragment extends Fragment {
    public static final byte STATUS_IDLE = 1;
    public static final byte STATUS_SHOW_INFO = 2;
    private static final String TAG = "RequestsFragment";
    public static boolean firstTimeLoaded = false;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.btn_tasks)
    TextView btnTasks;
    @BindView(R.id.cl_no_task)
    ConstraintLayout clNoTask;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Unbinder unbinder;
    private RecyclerViewAdapter adapter;
    public int status = STATUS_IDLE;
    public ArrayList<Submission> tasks = new ArrayList<>();
    private RequestsFragment instance;
    /**
     * Next page number to request; starts at 1, is advanced only by a successful reply and is
     * reset to 1 by invalidateAllCache.
     */
    private int nextPage = 1;
    /**
     * Minimum list size for scroll paging; with fewer rows, such as 3, reaching the bottom never
     * asks for another page.
     */
    private final int PER_PAGE = 5;
    private boolean lastPageReached = false;
    /**
     * True while a request is in flight; set in initNodes and cleared in both callbacks so any
     * later call can run again.
     */
    private boolean inProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_requests, container, false);
        unbinder = ButterKnife.bind(this, view);
        clNoTask.setVisibility(View.INVISIBLE);
        // The adapter holds this same tasks list, so changes made in onResponse appear once
        // notifyDataSetChanged is called.
        adapter = new RecyclerViewAdapter(getContext(), tasks);
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    showInfo(tasks.get(position).getSubmission_id());
                } catch (Exception e) {
                    // If the row lookup fails, for instance because the position is -1 when the
                    // row is no longer bound, the list is reloaded from page 1 instead.
                    fetchData(true);
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initListeners();
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (lastPageReached) return;
                    // With adapter.getItemCount() below PER_PAGE, the first page was short, so
                    // there is nothing more to page in.
                    if (adapter.getItemCount() < PER_PAGE) return;
                    if (!recyclerView.canScrollVertically(1)) {
                        Log.e(TAG, "onScrollStateChanged: Last");
                        fetchData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * When needInvalidate is true the list and paging state are reset before the request. A call
     * made while a request is already running is dropped by initNodes; after a reset, that
     * request's reply for a later page is dropped instead and page 1 is requested.
     */
    public void fetchData(boolean needInvalidate) {
        if (needInvalidate)
            invalidateAllCache();
        initNodes();
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While in STATUS_SHOW_INFO a pull only stops the spinner and loads nothing.
                if (status == STATUS_SHOW_INFO) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                fetchData(true);
            }
        });
        btnTasks.setOnClickListener(v -> {
            try {
                // Forwards the click to the activity's btn_home view; a missing activity or view
                // is caught and only logged.
                getActivity().findViewById(R.id.btn_home).callOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initNodes() {
        if (inProgress) return;
        inProgress = true;
        MainActivity.showProgressDialog(getActivity());
        Log.e(TAG, "initNodes");
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(ApiManager.getApiGetAllSubmissions())
                .headers(ApiManager.getHeaders(getActivity()));
        // The page number is the only query parameter; the server decides the page size.
        final int page = nextPage;
        getBuilder.addParams("page", page + "");

        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // nextPage is left unchanged here, so the next call asks for the same
                // page again.
                inProgress = false;
                MainActivity.hideProgressDialog();
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: Fetch NEW DATA");
                MainActivity.hideProgressDialog();
                inProgress = false;
                // The view is gone (its fields unbound): onResume loads the list again.
                if (swipeRefreshLayout == null) return;
                // A refresh came while a later page loaded: that page is stale, so load page 1.
                if (page != nextPage) {
                    initNodes();
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply whose result is false changes nothing: no merge, no page advance, no
                    // redraw.
                    if (jsonObject.getBoolean("result")) {
                        // The data field holds JSON as a string, so it is parsed again before its
                        // own data array is read.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray dataArray = dataObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject node = dataArray.getJSONObject(i);
                            Submission tmpSubmission = new Submission(
                                    node.getInt("submission_id"),
                                    node.getString("category_title"),
                                    node.getInt("bids_count"),
                                    node.getString("service_date"),
                                    node.getString("creation_time"),
                                    node.getString("creation_date"),
                                    node.getString("status_title"),
                                    node.getString("status_color")
                            );
                            // Any entry already holding this submission_id is removed so a re-sent
                            // submission appears once, moved to the end of the list.
                            for (int j = 0; j < tasks.size(); j++) {
                                if (tasks.get(j).getSubmission_id() == tmpSubmission.getSubmission_id()) {
                                    tasks.remove(j);
                                }
                            }
                            tasks.add(tmpSubmission);
                        }
                        // Advanced even when the page is empty; after that, scroll paging is
                        // stopped by lastPageReached.
                        nextPage++;
                        if (tasks.size() > 0) {
                            clNoTask.setVisibility(View.INVISIBLE);
                        } else {
                            clNoTask.setVisibility(View.VISIBLE);
                        }
                        // An empty page marks the end, e.g. requesting page 4 when only 3 exist.
                        if (dataArray.length() == 0) {
                            lastPageReached = true;
                        }
                        adapter.notifyDataSetChanged();
                        int unreadCount = 0;
                        // Counts submissions with at least one bid, not the total bids: counts of
                        // 2, 0 and 5 give a badge of 2.
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getBids_count() > 0)
                                unreadCount++;
                        }
                        try {
                            ((MainActivity) getActivity()).updateRequestsBadge(unreadCount + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    MainActivity.hideProgressDialog();
                    e.printStackTrace();
                } catch (Exception e) {
                    MainActivity.hideProgressDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the list, tells the adapter so the list shows no stale rows, and restores paging to
     * page 1.
     */
    private void invalidateAllCache() {
        Log.e(TAG, "invalidateAllCache:  INVALIDATE !!!!!");
        tasks.clear();
        adapter.notifyDataSetChanged();
        nextPage = 1;
        lastPageReached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads the list from page 1.
        fetchData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView; a callback that arrives after this would
        // find them null.
        unbinder.unbind();
    }


    /**
     * Renders Submission rows from the list it is given, which is the fragment's own tasks list,
     * and passes row taps to the click listener.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private static final String TAG = "RecyclerViewAdapter";
        private ItemClickListener mClickListener;
        private Context mContext;
        private ArrayList<Submission> mData = new ArrayList<>();

        private RecyclerViewAdapter(Context context, ArrayList<Submission> data) {
            this.mContext = context;
            this.mData = data;
        }

        @NonNull
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.node_requests, parent, false);
            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, int position) {

            SpannableStringBuilder str = new SpannableStringBuilder("کد ثبت سفارش : ");

            // The bold span is set before the value is appended and is exclusive at both ends, so
            // only the label is bold, not the appended value.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            str.append("" + mData.get(position).getSubmission_id());

            holder.txtRequestCode.setText(str);

            SpannableStringBuilder strTime = new SpannableStringBuilder("زمان : ");

            strTime.setSpan(new StyleSpan(Typeface.BOLD), 0, strTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            strTime.append(mData.get(position).getCreation_time());

            holder.txtTime.setText(strTime);

            SpannableStringBuilder strDate = new SpannableStringBuilder("تاریخ : ");

            strDate.setSpan(new StyleSpan(Typeface.BOLD), 0, strDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            strDate.append(mData.get(position).getCreation_date());

            holder.txtDate.setText(strDate);
            holder.txtTitle.setText("موضوع : " + mData.get(position).getCategory_title());

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as one without the leading '#'; the colour is expected in a form like "#RRGGBB".
            holder.txtStatusBack.setBackgroundColor(Color.parseColor(mData.get(position).getStatus_color()));
            holder.txtStatus.setTextColor(Color.WHITE);
            holder.txtStatus.setText(mData.get(position).getStatus_title());

            if (mData.get(position).getBids_count() < 1) {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with
                // and without bids line up.
                holder.tvBidsCount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvBidsCount.setVisibility(View.VISIBLE);
                holder.tvBidsCount.setText(mData.get(position).getBids_count() + " پیشنهاد");
            }

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txtTitle;
            TextView txtStatus;
            View txtStatusBack;
            TextView txtRequestCode;
            TextView txtTime;
            TextView txtDate;
            TextView tvBidsCount;
            ConstraintLayout parentLayout;

            private ViewHolder(View itemView) {
                super(itemView);
                txtStatus = itemView.findViewById(R.id.txt_status);
                txtStatusBack = itemView.findViewById(R.id.txt_status_background);
                txtTitle = itemView.findViewById(R.id.txt_title);
                txtRequestCode = itemView.findViewById(R.id.txt_request_code);
                txtTime = itemView.findViewById(R.id.txt_time);
                txtDate = itemView.findViewById(R.id.txt_date);
                tvBidsCount = itemView.findViewById(R.id.tvBidsCount);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                // The whole row is clickable; onClick hands the current adapter position to the
                // listener.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // getAdapterPosition gives the position at click time, which may be -1 when
                    // the row is being removed; the listener handles that case.
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Opens the details screen for the given submission_id, passed as the "id" extra, with a
     * fade-in/fade-out transition.
     */
    private void showInfo(int id) {
        Intent intent = new Intent(getContext(), SubmissionDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the fragment to STATUS_IDLE so swipe-to-refresh works again, shows the list and sets
     * the app bar title; a failure, such as a detached fragment, is only logged.
     */
    public void refreshAll() {
        try {
            status = RequestsFragment.STATUS_IDLE;
            recyclerView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).updateAppBar(false, "درخواست ها");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
