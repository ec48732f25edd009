/*
 * Shows a rating screen for one submission and posts the result to the review endpoint. The screen
 * has a star bar, two checkbox lists of preset positive and negative remarks, and a free-text
 * panel. onCreate binds the views, sets up the app bar, builds one adapter per list from the app
 * configuration and wires the click handlers. switchPanels swaps which panel is visible and tracks
 * it in currentState. Ticked remark ids from both lists go into one static list, which the
 * adapters also read when binding rows, so ticks survive panel switches; startSubmitRate sends
 * those ids with the typed text and the rating.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.model.AppConfigure;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.igenius.customcheckbox.CustomCheckBox;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RateActivity extends AppCompatActivity {

    /**
     * Id of the submission being rated, read from the launching intent's "submissionID" extra in
     * initCore; it stays 0 when the extra is absent and is sent as submission_id.
     */
    private int submissionID = 0;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through the binding class, so
     * they are null before that call.
     */
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;

    @BindView(R.id.app_bar_title)
    TextView appBarTitle;

    @BindView(R.id.btn_show_comment_panel_title)
    TextView btnShowCommentPanelTitle;

    @BindView(R.id.btn_show_comment_panel)
    ConstraintLayout btnShowCommentPanel;

    @BindView(R.id.tvRateTitle)
    TextView tvRateTitle;

    @BindView(R.id.etComment)
    EditText etComment;

    @BindView(R.id.rvCheckbox)
    RecyclerView rvCheckbox;

    @BindView(R.id.btnNegativePanel)
    TextView btnNegativePanel;

    @BindView(R.id.btnPositivePanel)
    TextView btnPositivePanel;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;

    @BindView(R.id.rbRate)
    ScaleRatingBar rbRate;

    @BindView(R.id.btn_submit_rate)
    ConstraintLayout btnSubmitRate;

    @BindView(R.id.tvListTitle)
    TextView tvListTitle;

    @BindView(R.id.btnNegativePanelSelect)
    View btnNegativePanelSelect;

    @BindView(R.id.btnPositivePanelSelect)
    View btnPositivePanelSelect;

    @BindView(R.id.divider4)
    View divider4;


    /**
     * Ids of ticked remarks from both the positive and the negative list. Being static, it
     * outlives one instance, which is why initCore clears it on each creation; both adapters read
     * it when binding rows.
     */
    private static ArrayList<Integer> selectedComments = new ArrayList<>();

    // 1 = positive panel
    // 2 = negative panel
    // 3 = comment panel
    private int currentState = 0;

    /**
     * Created once in initCore and swapped into rvCheckbox by switchPanels, so each list keeps its
     * own adapter while the ticks live in selectedComments.
     */
    private CheckBoxAdapter positiveAdapter;
    private CheckBoxAdapter negativeAdapter;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes view inflation through ViewPump's
        // interceptors; any exception from wrapping is printed and swallowed.
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // Binding has to come first because initAppBar, initCore and initListeners all touch the
        // bound views; initCore also creates the adapters that switchPanels needs.
        ButterKnife.bind(RateActivity.this);

        initAppBar();
        initCore();
        initListeners();

    }

    private void initCore() {

        // Clears ids left in the static list by an earlier instance, so a new screen starts with
        // nothing ticked.
        selectedComments.clear();


        submissionID = getIntent().getIntExtra("submissionID", 0);

        tvRateTitle.setText(AppDataManager.getAppConfigure().getCommentText().getRateNames().get(2).value);

        rbRate.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Converts the float rating to a list index by truncation: a rating of 3.0 gives
                // index 2, and 3.5 also gives index 2.
                tvRateTitle.setText(AppDataManager.getAppConfigure().getCommentText().getRateNames().get((int) rating - 1).value);
            }
        });

        // Each click handler below looks up ids by position in the same configuration list its
        // adapter shows, so a row's position maps straight to its remark id.
        positiveAdapter = new CheckBoxAdapter(this, AppDataManager.getAppConfigure().getCommentText().getPositiveComment());
        negativeAdapter = new CheckBoxAdapter(this, AppDataManager.getAppConfigure().getCommentText().getNegativeComment());

        positiveAdapter.setClickListener(new SearchActivity.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The checkbox is set non-clickable in ViewHolder, so the row tap fires the
                // checkbox's click handling here; the checked state read right after decides
                // whether the id is added or removed.
                view.findViewById(R.id.customCheckBox).callOnClick();
                int id = AppDataManager.getAppConfigure().getCommentText().getPositiveComment().get(position).id;
                if (((CustomCheckBox) view.findViewById(R.id.customCheckBox)).isChecked()) {
                    // The contains checks keep each id in the list at most once. The Integer cast
                    // on remove deletes by value, not by index; for example, id 5 removes the
                    // element 5, not the sixth entry.
                    if (!selectedComments.contains(id))
                        selectedComments.add(id);
                } else {
                    if (selectedComments.contains(id))
                        selectedComments.remove((Integer) id);
                }

                Log.e("TAG", "onItemClick: " + selectedComments);

            }
        });

        negativeAdapter.setClickListener(new SearchActivity.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Same logic as the positive list, but the ids come from the negative remarks;
                // both write to selectedComments, so ticks from either panel are sent together.
                view.findViewById(R.id.customCheckBox).callOnClick();
                int id = AppDataManager.getAppConfigure().getCommentText().getNegativeComment().get(position).id;
                if (((CustomCheckBox) view.findViewById(R.id.customCheckBox)).isChecked()) {
                    if (!selectedComments.contains(id))
                        selectedComments.add(id);
                } else {
                    if (selectedComments.contains(id))
                        selectedComments.remove((Integer) id);
                }


                Log.e("TAG", "onItemClick: " + selectedComments);

            }
        });

        // currentState is still 0 here, so this call passes the guard in switchPanels and shows
        // the positive list first.
        switchPanels(1);

    }


    private void initListeners() {

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                InputMethodManager imm = (InputMethodManager) RateActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, using the back button's window token, before leaving
                // the screen.
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        btnShowCommentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Toggles between the text panel and the positive list; leaving the text panel
                // always returns to the positive list, even if the negative list was shown before.
                if (currentState != 3) {
                    switchPanels(3);
                } else {
                    switchPanels(1);
                }
            }
        });

        btnNegativePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switchPanels(2);
            }
        });
        btnPositivePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switchPanels(1);
            }
        });

        btnSubmitRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmitRate();
            }
        });

    }

    private void startSubmitRate() {


        // The dialog is hidden in both onError and onResponse, so every completed request
        // dismisses it.
        MainActivity.showProgressDialog(this);

        // Serializes the ticked ids and the typed text into one JSON string, which goes in the
        // comment param. For example, ids 3 and 7 with the text "ok" become
        // {"selected":[3,7],"text":"ok"}.
        SendRateModel rateModel = new SendRateModel(selectedComments, etComment.getText().toString());
        Gson gson = new Gson();
        String rateJson = gson.toJson(rateModel);

        // Sends a form post with three string params: submission_id, rate as the float's text (4
        // stars gives "4.0"), and the JSON comment; the headers come from ApiManager for this
        // context.
        OkHttpUtils
                .post()
                .addParams("submission_id", submissionID + "")
                .addParams("rate", rbRate.getRating() + "")
                .addParams("comment", rateJson)
                .url(ApiManager.API_SUBMISSION_REVIEW)
                .headers(ApiManager.getHeaders(RateActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        // On a request error only a fixed error toast is shown and the activity
                        // stays open, so the user can submit again.
                        Toast.makeText(RateActivity.this, "خطا در ثبت درخواست", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResponse(String response, int id) {

                        MainActivity.hideProgressDialog();

                        try {
                            // Expects a body shaped like {"data":{"message":...}}; if parsing
                            // fails, the stack trace is printed and no toast appears.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("data");
                            String message = jsonObject.getString("message");
                            Toast.makeText(RateActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the message parsed, so any response that reaches
                        // this callback closes the screen.
                        finish();
                    }
                });
    }

    private void initAppBar() {

        // Moves the app bar up by its configured height; the delayed runnable below then makes the
        // title and back button visible and animates them in.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setText("ثبت نظر");

        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // runnable may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                appBarBtnBack.setVisibility(View.VISIBLE);
                appBarTitle.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInDown).duration(400).playOn(appBarTitle);
                YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);

            }
        }, 5);

    }

    private void switchPanels(int state) {

        // Skips the work when the requested panel is already shown; the first call with 1 still
        // runs because currentState starts at 0.
        if (this.currentState == state)
            return;

        this.currentState = state;


        // States 1 and 2 differ only in list title, highlighted tab colour, underline view and
        // adapter. State 3 hides the tabs, underlines, divider and list, and shows the text field.
        // Any other value only updates currentState.
        switch (state) {
            case 1:
                etComment.setVisibility(View.GONE);

                btnShowCommentPanelTitle.setText("نوشتن نظر");

                btnNegativePanel.setVisibility(View.VISIBLE);
                btnPositivePanel.setVisibility(View.VISIBLE);


                tvListTitle.setText(AppDataManager.getAppConfigure().getCommentText().getPositiveCommentTitle());

                btnNegativePanel.setTextColor(Color.GRAY);
                btnPositivePanel.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                divider4.setVisibility(View.VISIBLE);

                btnNegativePanelSelect.setVisibility(View.INVISIBLE);
                btnPositivePanelSelect.setVisibility(View.VISIBLE);

                rvCheckbox.setAdapter(positiveAdapter);
                rvCheckbox.setVisibility(View.VISIBLE);


                break;

            case 2:
                etComment.setVisibility(View.GONE);
                btnShowCommentPanelTitle.setText("نوشتن نظر");

                btnNegativePanel.setVisibility(View.VISIBLE);
                btnPositivePanel.setVisibility(View.VISIBLE);

                tvListTitle.setText(AppDataManager.getAppConfigure().getCommentText().getNegative_comment_title());

                btnNegativePanel.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                btnPositivePanel.setTextColor(Color.GRAY);
                divider4.setVisibility(View.VISIBLE);

                btnNegativePanelSelect.setVisibility(View.VISIBLE);
                btnPositivePanelSelect.setVisibility(View.INVISIBLE);

                rvCheckbox.setAdapter(negativeAdapter);
                rvCheckbox.setVisibility(View.VISIBLE);
                break;

            case 3:
                etComment.setVisibility(View.VISIBLE);

                btnShowCommentPanelTitle.setText("انتخاب موارد");

                tvListTitle.setText("نظر خود را در مورد عامل ثبت کنید");

                btnNegativePanel.setVisibility(View.GONE);
                btnPositivePanel.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);

                btnNegativePanelSelect.setVisibility(View.GONE);
                btnPositivePanelSelect.setVisibility(View.GONE);

                rvCheckbox.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * Shows one checkbox row per remark. It reads the activity's selectedComments to decide each
     * row's ticked state and forwards row taps to the listener set by setClickListener.
     */
    public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.ViewHolder> {

        private ArrayList<AppConfigure.CommentText.ContentModel> mData;
        private LayoutInflater mInflater;
        private Context mContext;
        private SearchActivity.ItemClickListener mClickListener;

        // data is passed into the constructor
        public CheckBoxAdapter(Context context, ArrayList<AppConfigure.CommentText.ContentModel> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = mInflater.inflate(R.layout.node_rate_checkbox, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the views in each row
        @Override
        public void onBindViewHolder(CheckBoxAdapter.ViewHolder holder, int position) {

            // The checked state is set on every bind because rows are recycled; without the else
            // branch, a reused row could keep the tick of a different remark.
            if (selectedComments.contains(mData.get(position).id))
                holder.customCheckBox.setChecked(true, true);
            else
                holder.customCheckBox.setChecked(false, false);

            holder.txt_title.setText(mData.get(position).value);

        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ConstraintLayout parent_layout;
            CustomCheckBox customCheckBox;
            TextView txt_title;


            ViewHolder(View itemView) {
                super(itemView);

                parent_layout = itemView.findViewById(R.id.parent_layout);
                customCheckBox = itemView.findViewById(R.id.customCheckBox);
                // Making the checkbox non-clickable keeps taps on the row; the activity's listener
                // then drives the box through callOnClick.
                customCheckBox.setClickable(false);
                txt_title = itemView.findViewById(R.id.txt_title);

                parent_layout.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // Passes parent_layout as the view, which the activity listener searches for the
                // checkbox; with no listener set, taps do nothing.
                if (mClickListener != null)
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        // allows clicks events to be caught
        public void setClickListener(SearchActivity.ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so a constant type is returned.
            return 1;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);

    }

    /**
     * Gives the comment param its shape; Gson writes the two public fields under their names,
     * selected and text.
     */
    private class SendRateModel {

        public ArrayList<Integer> selected;
        public String text;

        public SendRateModel(ArrayList<Integer> selected, String text) {
            this.selected = selected;
            this.text = text;
        }
    }

}
