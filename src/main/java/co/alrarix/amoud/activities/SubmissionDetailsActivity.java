/*
 * Loads one service submission by the id passed in the launching intent, shows it, and lets the
 * user cancel it, pay for it, contact support, accept an expert's bid or accept a renewal offer.
 * onCreate binds the views, wires the button listeners, slides the app bar in and starts the
 * detail request. parseJson then fills the text panels and the experts and bids lists, and sets
 * each panel button's enabled state and the payment values from flags in the response. The field
 * activeId is shared by every later request: it starts as the intent extra and parseJson replaces
 * it with the id the server returns. Each network action shows MainActivity's shared progress
 * dialog before the call and hides it in the error and response callbacks.
 */
package co.alrarix.amoud.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are filled by ButterKnife.bind in onCreate, so they are null until that
 * call, and anything that touches them has to run after it.
 */
public class SubmissionDetailsActivity extends AppCompatActivity {

    // Statics
    private static final String TAG = "SubmissionDetailsActivi";
    // Controllers
    @BindView(R.id.scroll_parent)
    NestedScrollView scrollParent;
    /**
     * Card around the experts list; initExpertsListInfo hides it with GONE when the response's
     * user_expert array is empty.
     */
    @BindView(R.id.parent_experts_info)
    CardView parent_experts_info;
    /**
     * Card around the bids list; initBidsInfo hides it with GONE when the response's bids array is
     * empty.
     */
    @BindView(R.id.parent_bids)
    CardView parent_bids;
    /**
     * Made visible and animated in by the delayed runnable in initAppBar; its click runs the
     * onBackPressed override.
     */
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    /**
     * Receives the contract amount line and, only when total_amount_of_discount is non-zero, a
     * discount line and a paid line as well.
     */
    @BindView(R.id.txt_panel_price)
    TextView txtPanelPrice;
    @BindView(R.id.txt_panel_title)
    TextView txtPanelTitle;
    @BindView(R.id.txt_panel_code)
    TextView txtPanelCode;
    /**
     * Shows the status title tinted with the status_color sent by the server.
     */
    @BindView(R.id.txt_panel_main_status)
    TextView txtPanelMainStatus;
    @BindView(R.id.txt_panel_address)
    TextView txtPanelAddress;
    @BindView(R.id.txt_panel_extra)
    TextView txtPanelExtra;
    @BindView(R.id.txt_panel_submit_time)
    TextView txtPanelSubmitTime;
    @BindView(R.id.txt_panel_execution_time)
    TextView txtPanelExecutionTime;
    /**
     * Enabled after a successful parse unless btn_support_active is false; its click opens
     * SupportActivity.
     */
    @BindView(R.id.btn_panel_support)
    TextView btnPanelSupport;
    /**
     * Enabled after a successful parse unless btn_payment_active is false; its click opens a
     * PurchaseDialog.
     */
    @BindView(R.id.btn_panel_purchase)
    TextView btnPanelPurchase;
    /**
     * Enabled after a successful parse unless btn_cancel_active is false; its click asks for
     * confirmation and then calls deleteRequest.
     */
    @BindView(R.id.btn_panel_delete)
    TextView btnPanelDelete;
    @BindView(R.id.rvExpertsList)
    RecyclerView rvExpertsList;
    /**
     * Its background gets the same parsed status_color that tints the status text.
     */
    @BindView(R.id.cl_status_color)
    ConstraintLayout clStatusColor;
    @BindView(R.id.rvBidsList)
    RecyclerView rvBidsList;
    /**
     * initAppBar moves this bar upward by the search bar height before the back button and title
     * are animated in.
     */
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    // Vars
    private int activeId = 0;
    /**
     * Copied from the response's amount in parseJson and handed to PurchaseDialog; it keeps the
     * default 0 until a parse gets that far.
     */
    private int submissionAmount;
    /**
     * Copied from the response's change_amount flag and passed to PurchaseDialog together with
     * submissionAmount.
     */
    private boolean canChangeAmount;

    /**
     * Wraps the base context with ViewPump so view inflation goes through its interceptors; any
     * exception thrown while wrapping is caught and printed.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: ButterKnife.bind must come before initListeners, initAppBar and initCore,
     * because all three use the bound views. A missing "id" extra gives -1, which initCore reads
     * as no id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_details);
        ButterKnife.bind(this);
        activeId = getIntent().getIntExtra("id", -1);
        // Kept hidden until parseJson reaches its end, so a failed or partial parse never shows
        // half-filled panels.
        scrollParent.setVisibility(View.INVISIBLE);
        initListeners();
        initAppBar();
        initCore();
    }

    private void initAppBar() {
        // A negative Y places the bar above its laid-out position; if the dimension were 56 px,
        // the bar would start at y = -56.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        // The Handler is created on the main thread during onCreate, so the runnable runs on the
        // main looper 5 ms later, after this pass of onCreate has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                appBarTitle.setVisibility(View.VISIBLE);
                appBarTitle.setText("توضیحات");
                YoYo.with(Techniques.SlideInDown).duration(400).playOn(appBarTitle);
                YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);
            }
        }, 5);
    }

    /**
     * When no id was supplied, an indefinite snackbar is shown and no request is sent. Otherwise a
     * GET goes to the detail endpoint with the id as the last path segment, and the response goes
     * to parseJson.
     */
    private void initCore() {
        if (activeId == -1) {
            Tools.showSnackBar(appBarTitle, "Submission Id not supplied !", Snackbar.LENGTH_INDEFINITE);
            return;
        }
        MainActivity.showProgressDialog(SubmissionDetailsActivity.this);
        // The URL is the detail base plus "/" plus the id; for id 42 the request goes to
        // "<base>/42". The headers come from ApiManager.getHeaders for this context.
        OkHttpUtils.get().url(ApiManager.getApiGetSubmissionDetail() + "/" + activeId).headers(ApiManager.getHeaders(SubmissionDetailsActivity.this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Tools.showSnackBar(appBarTitle, "خطا در دریافت اطلاعات", Snackbar.LENGTH_SHORT);
                MainActivity.hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                // The whole response body is logged at error level before it is parsed.
                Log.e(TAG, "onResponse: " + response);
                MainActivity.hideProgressDialog();
                // parseJson hides the progress dialog again as its first step, so on this path
                // hideProgressDialog runs twice.
                parseJson(response);
            }
        });
    }

    /**
     * Expects {"result": boolean, "data": ...}. On success, data is read as a string and parsed
     * again, so a nested object is accepted. On failure, data.message is shown. Any missing key,
     * wrong type or bad color throws into the catch at the end. That catch shows a generic
     * snackbar and leaves whatever was already filled in place, with the content still invisible.
     */
    private void parseJson(String res) {
        try {
            MainActivity.hideProgressDialog();
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getBoolean("result")) {
                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                // When review is true, RateActivity is started with the submission id, but filling
                // this screen goes on, so this screen sits under the rating screen.
                if (jsonObjectData.getBoolean("review")) {
                    Intent intent = new Intent(SubmissionDetailsActivity.this, RateActivity.class);
                    intent.putExtra("submissionID", activeId);
                    startActivity(intent);
                }
                // A single span instance used as the heading color for the price, services, code,
                // address and both date panels.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("مبلغ قرارداد : ");
                // The bold and color spans are set while the builder holds only the label, and
                // they are exclusive at both ends, so the text appended after it stays plain.
                stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(colorSpan, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A positive amount is formatted by Tools.numberPrettier and followed by the
                // currency word. Zero or a negative amount shows the not-set text instead.
                if (jsonObjectData.getInt("amount") > 0) {
                    stringBuilder.append(Tools.numberPrettier(jsonObjectData.getInt("amount")));
                    stringBuilder.append(" ریال ");
                } else {
                    stringBuilder.append(" تعیین نشده است ");
                }

                // Each label's span starts at the current length minus that label's length, read
                // right after the append, so only the label is styled. For example, if the builder
                // is 31 characters long before a 14-character label, the span covers 31 to 45.
                if (jsonObjectData.getInt("total_amount_of_discount") != 0) {
                    stringBuilder.append("\n");
                    stringBuilder.append("میزان تخفیف : ");
                    stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), stringBuilder.length() - "میزان تخفیف : ".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), stringBuilder.length() - "میزان تخفیف : ".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(Tools.numberPrettier(jsonObjectData.getInt("total_amount_of_discount")));
                    stringBuilder.append(" ریال ");
                    stringBuilder.append("\n");
                    stringBuilder.append("مبلغ پرداخت شده : ");
                    stringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), stringBuilder.length() - "مبلغ پرداخت شده : ".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), stringBuilder.length() - "مبلغ پرداخت شده : ".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The paid line reads payable_amount, and it is shown only together with a
                    // non-zero discount.
                    stringBuilder.append(Tools.numberPrettier(jsonObjectData.getInt("payable_amount")));
                    stringBuilder.append(" ریال ");
                }

                txtPanelPrice.setText(stringBuilder);

                SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder("لیست خدمات : ");
                stringBuilder2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder2.setSpan(colorSpan, 0, stringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StringBuilder strExtra = new StringBuilder();
                // Services are numbered from 1, each on its own line indented by two tabs; two
                // services A and B give "\n\t\t1 - A\n\t\t2 - B". An empty array leaves only the
                // heading.
                for (int i = 0; i < jsonObjectData.getJSONArray("services").length(); i++) {
                    strExtra.append("\n\t\t");
                    strExtra.append(i + 1);
                    strExtra.append(" - ");
                    strExtra.append(jsonObjectData.getJSONArray("services").getJSONObject(i).getString("title"));
                }
                // The list goes in through a plain StringBuilder, so no span covers it.
                stringBuilder2.append(strExtra);

                txtPanelExtra.setText(stringBuilder2);

                txtPanelTitle.setText("موضوع : " + jsonObjectData.getString("category_title"));

                SpannableStringBuilder stringBuilder3 = new SpannableStringBuilder("کد ثبت سفارش : ");
                stringBuilder3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder3.setSpan(colorSpan, 0, stringBuilder3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The order code shown is the server's id read as a string.
                stringBuilder3.append(jsonObjectData.getString("id"));
                txtPanelCode.setText(stringBuilder3);

                // Both span bounds come from the label length: the label part is bold, and the
                // status title part gets the server color. Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse, and the outer catch then
                // handles it.
                SpannableStringBuilder stringBuilder4 = new SpannableStringBuilder("وضعیت : " + jsonObjectData.getString("status_title"));
                final ForegroundColorSpan colorStatus = new ForegroundColorSpan(Color.parseColor(jsonObjectData.getString("status_color")));
                stringBuilder4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "وضعیت : ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder4.setSpan(colorStatus, "وضعیت : ".length(), ("وضعیت : " + jsonObjectData.getString("status_title")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPanelMainStatus.setText(stringBuilder4);
                // status_color is parsed a second time here for the strip background.
                clStatusColor.setBackgroundColor(Color.parseColor(jsonObjectData.getString("status_color")));

                SpannableStringBuilder stringBuilder5 = new SpannableStringBuilder("آدرس : ");
                stringBuilder5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder5.setSpan(colorSpan, 0, stringBuilder5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder5.append(jsonObjectData.getString("address"));
                txtPanelAddress.setText(stringBuilder5);

                SpannableStringBuilder stringBuilder6 = new SpannableStringBuilder("تاریخ و زمان ثبت سفارش :");
                stringBuilder6.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder6.setSpan(colorSpan, 0, stringBuilder6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder6.append("\n\t");
                // Creation date and creation time are joined by a word between them; the visit
                // panel below shows only service_date.
                stringBuilder6.append(jsonObjectData.getString("creation_date"));
                stringBuilder6.append(" ساعت ");
                stringBuilder6.append(jsonObjectData.getString("creation_time"));
                txtPanelSubmitTime.setText(stringBuilder6);

                SpannableStringBuilder stringBuilder7 = new SpannableStringBuilder("تاریخ و زمان مراجعه :");
                stringBuilder7.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, stringBuilder7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder7.setSpan(colorSpan, 0, stringBuilder7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder7.append("\n\t");
                stringBuilder7.append(jsonObjectData.getString("service_date"));
                txtPanelExecutionTime.setText(stringBuilder7);

                // From here on activeId holds the server's id, so the bid-accept, renew and cancel
                // requests use it. A non-numeric id throws NumberFormatException into the outer
                // catch.
                activeId = Integer.parseInt(jsonObjectData.getString("id"));

                // btn_call_expert decides whether each bid row shows its call button.
                initExpertsListInfo(jsonObjectData.getJSONArray("user_expert"));
                initBidsInfo(jsonObjectData.getJSONArray("bids"), jsonObjectData.getBoolean("btn_call_expert"));

                // Buttons
                btnPanelDelete.setVisibility(View.VISIBLE);
                // All three buttons are first shown and enabled, and then each one is disabled
                // when its flag is false, so each button's final state follows only its own flag.
                btnPanelSupport.setVisibility(View.VISIBLE);
                btnPanelPurchase.setVisibility(View.VISIBLE);

                btnPanelDelete.setEnabled(true);
                btnPanelSupport.setEnabled(true);
                btnPanelPurchase.setEnabled(true);
                // Stored for the purchase click, which reads these fields when it runs rather than
                // when its listener was attached.
                submissionAmount = jsonObjectData.getInt("amount");
                canChangeAmount = jsonObjectData.getBoolean("change_amount");
                if (!jsonObjectData.getBoolean("btn_cancel_active")) {
                    btnPanelDelete.setEnabled(false);
                }
                if (!jsonObjectData.getBoolean("btn_payment_active")) {
                    btnPanelPurchase.setEnabled(false);
                }
                if (!jsonObjectData.getBoolean("btn_support_active")) {
                    btnPanelSupport.setEnabled(false);
                }
                // re_new must be present even when it is inactive; getJSONObject throws when it is
                // missing, which happens after the buttons are set but before the content is
                // shown. When active is true, the renewal dialog opens with the server's title,
                // content and bid_id.
                if (jsonObjectData.getJSONObject("re_new").getBoolean("active")) {
                    showReNewConfirm(jsonObjectData.getJSONObject("re_new").getString("title"), jsonObjectData.getJSONObject("re_new").getString("content"), jsonObjectData.getJSONObject("re_new").getString("bid_id"));
                }
                // Reached only when every field above parsed; this is the only place the content
                // becomes visible.
                scrollParent.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(scrollParent);
            } else {
                // The failure message comes from data.message, so data must be an object on this
                // path.
                Tools.showSnackBar(appBarTitle, jsonObject.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Tools.showSnackBar(appBarTitle, "خطا در دریافت اطلاعات", Snackbar.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog that can only be closed by its accept or reject buttons. Accept closes it
     * and runs acceptReNew with the offered bid. Reject closes it and cancels the submission
     * through deleteRequest. Support opens SupportActivity and leaves the dialog open for when the
     * user comes back.
     */
    private void showReNewConfirm(String title, String content, String bid_id) {
        final Dialog dialog = new Dialog(this, R.style.Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_re_new);
        // Back press and taps outside are both ignored, so the user has to pick accept or reject.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView txtTitle = dialog.findViewById(R.id.dialog_txt_title);
        AppCompatTextView txtContent = dialog.findViewById(R.id.dialog_txt_content);

        txtTitle.setText(title);
        txtContent.setText(content);

        dialog.findViewById(R.id.dialog_btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // bid_id is captured by the anonymous listener, which Java allows because the
                // parameter is never reassigned.
                acceptReNew(bid_id);
            }
        });

        dialog.findViewById(R.id.dialog_btn_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmissionDetailsActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.dialog_btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // activeId is read at click time, by which point parseJson has set it to the
                // server's id. The purchase button is passed as the view that deleteRequest
                // anchors its snackbars to.
                deleteRequest(activeId, btnPanelPurchase);
            }
        });

        dialog.show();
    }


    /**
     * An empty array hides the card and builds no adapter. A JSONException in the middle of the
     * loop keeps the entries parsed before it, and the adapter is still set. For example, if the
     * third entry has no avatar, two rows are shown.
     */
    private void initExpertsListInfo(JSONArray jsonArray) {
        if (jsonArray.length() < 1) {
            parent_experts_info.setVisibility(View.GONE);
            return;
        }
        ArrayList<UserExpert> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new UserExpert(
                        jsonArray.getJSONObject(i).getInt("id"),
                        jsonArray.getJSONObject(i).getString("full_name"),
                        jsonArray.getJSONObject(i).getString("avatar"),
                        jsonArray.getJSONObject(i).getString("mobile_number")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nested scrolling is turned off so the list moves with the surrounding NestedScrollView
        // instead of scrolling on its own.
        SubmissionDetailsActivity.ExpertListAdapter adapter = new ExpertListAdapter(list, SubmissionDetailsActivity.this);
        rvExpertsList.setAdapter(adapter);
        rvExpertsList.setNestedScrollingEnabled(false);
    }

    /**
     * Same pattern as the experts list, but each bid carries a nested user_expert object. The list
     * is captured by the click listener, so row positions map directly onto it.
     */
    private void initBidsInfo(JSONArray jsonArray, boolean showPhoneBtn) {
        if (jsonArray.length() < 1) {
            parent_bids.setVisibility(View.GONE);
            return;
        }
        ArrayList<Bid> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new Bid(
                        jsonArray.getJSONObject(i).getInt("id"),
                        jsonArray.getJSONObject(i).getInt("amount"),
                        jsonArray.getJSONObject(i).getString("description"),
                        new Bid.UserExpert(
                                jsonArray.getJSONObject(i).getJSONObject("user_expert").getInt("id"),
                                jsonArray.getJSONObject(i).getJSONObject("user_expert").getString("first_name"),
                                jsonArray.getJSONObject(i).getJSONObject("user_expert").getString("last_name"),
                                jsonArray.getJSONObject(i).getJSONObject("user_expert").getString("mobile_number"),
                                jsonArray.getJSONObject(i).getJSONObject("user_expert").getString("avatar")
                        ),
                        jsonArray.getJSONObject(i).getInt("status"),
                        jsonArray.getJSONObject(i).getString("created_at")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BidListAdapter adapter = new BidListAdapter(list, SubmissionDetailsActivity.this, showPhoneBtn);
        rvBidsList.setAdapter(adapter);
        rvBidsList.setNestedScrollingEnabled(false);
        // One listener serves both buttons of a row. A click whose view id is btnAccept asks for
        // confirmation. Any other view, which can only be the call button, opens the dialer with
        // that expert's number.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.btnAccept) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(SubmissionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("استخدام");
                    // The confirmation text names the expert by first and last name, taken from
                    // the bid at the clicked position.
                    pDialog.setContentText(" آیا از استخدام " + list.get(position).getUser_expert().first_name + " " + list.get(position).getUser_expert().last_name + " مطمین هستید ؟ ");
                    pDialog.setConfirmText("بله");
                    pDialog.setCancelText("خیر");
                    pDialog.setCancelable(true);
                    pDialog.show();
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            pDialog.dismissWithAnimation();
                            // The bid's own id is sent; the submission id comes from activeId
                            // inside acceptBidById.
                            acceptBidById(list.get(position).getId());
                        }
                    });
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", list.get(position).getUser_expert().mobile_number, null));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends a POST with submission_id and bid_id as form strings. The server's data.message is
     * shown in a success-styled dialog whether result is true or false. Only when it is true does
     * the confirm button leave the screen through onBackPressed. A response that is not valid JSON
     * is printed, and no dialog appears.
     */
    private void acceptBidById(int bid_id) {
        MainActivity.showProgressDialog(SubmissionDetailsActivity.this);
        // Both ids are turned into strings by concatenating them with ""; activeId 42 and bid 7
        // are sent as "42" and "7".
        OkHttpUtils.post().url(ApiManager.getApiSubmissionBidAccept()).headers(ApiManager.getHeaders(SubmissionDetailsActivity.this)).addParams("submission_id", activeId + "").addParams("bid_id", bid_id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Tools.showSnackBar(rvBidsList, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                MainActivity.hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                MainActivity.hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");

                    final SweetAlertDialog pDialog = new SweetAlertDialog(SubmissionDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("استخدام");
                    pDialog.setContentText(jsonObject.getJSONObject("data").getString("message"));
                    pDialog.setConfirmText("باشه");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            pDialog.dismissWithAnimation();
                            // result was read before the dialog was built, so the screen closes
                            // only when the server accepted the bid.
                            if (result) {
                                onBackPressed();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Renews the submission, then once renewed accepts the given bid on it
    private void acceptReNew(String bid_id) {
        // Makes two requests in a chain: the bid-accept POST is sent only from inside the renewal
        // callback. The progress dialog stays up across both requests and is hidden on the first
        // failure or after the second response.
        MainActivity.showProgressDialog(SubmissionDetailsActivity.this);
        OkHttpUtils.get().url(ApiManager.getApiSubmissionAcceptReNew() + "/" + activeId).headers(ApiManager.getHeaders(SubmissionDetailsActivity.this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Tools.showSnackBar(rvBidsList, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                MainActivity.hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: acceptReNew OK > " + response);
                try {
                    // A false result hides the progress dialog and stops. If the body is not JSON,
                    // the exception is printed and execution goes on to the bid request.
                    if (!new JSONObject(response).getBoolean("result")) {
                        MainActivity.hideProgressDialog();
                        Tools.showSnackBar(rvBidsList, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // bid_id already arrives as a string from the re_new object, so it is passed as
                // is.
                OkHttpUtils.post().url(ApiManager.getApiSubmissionBidAccept()).headers(ApiManager.getHeaders(SubmissionDetailsActivity.this)).addParams("submission_id", activeId + "").addParams("bid_id", bid_id).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Tools.showSnackBar(rvBidsList, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: acceptBid OK > " + response);
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The title is empty and the body is the server's message; whatever
                            // the result, confirming closes the screen.
                            final SweetAlertDialog pDialog = new SweetAlertDialog(SubmissionDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("");
                            pDialog.setContentText(jsonObject.getJSONObject("data").getString("message"));
                            pDialog.setConfirmText("باشه");
                            pDialog.setCancelable(false);
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // finish is used here instead of onBackPressed, so the fade
                                    // transition set in the override is not applied on this path.
                                    finish();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each listener is attached once, and reads activeId, submissionAmount and canChangeAmount
     * when it is clicked, so it uses the values parseJson stored last.
     */
    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnPanelSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmissionDetailsActivity.this, SupportActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        btnPanelPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PurchaseDialog is built on each click, so nothing carries over from an
                // earlier purchase attempt.
                PurchaseDialog purchaseDialog = new PurchaseDialog(SubmissionDetailsActivity.this, R.style.Transparent);
                purchaseDialog.showPurchaseDialog(activeId, v, submissionAmount, canChangeAmount);
            }
        });

        // The clicked view is declared final so the confirm callback can pass it to deleteRequest
        // as the snackbar anchor.
        btnPanelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(SubmissionDetailsActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("لغو");
                pDialog.setContentText("آیا از لغو این درخواست مطمین هستید ؟");
                pDialog.setConfirmText("بله");
                pDialog.setCancelText("خیر");
                pDialog.setCancelable(true);
                pDialog.show();
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        pDialog.dismissWithAnimation();
                        deleteRequest(activeId, v);

                    }
                });
            }
        });
    }

    /**
     * Sends a GET to the cancel URL built from request_id. A network error shows a snackbar and
     * leaves the screen. A true result shows a success dialog whose confirm button leaves the
     * screen. A false result shows a snackbar and leaves. A body that is not valid JSON is only
     * printed, and the screen stays.
     */
    private void deleteRequest(int request_id, final View v) {
        MainActivity.showProgressDialog(SubmissionDetailsActivity.this);
        OkHttpUtils.get().url(ApiManager.getApiCancelSubmission(request_id)).headers(ApiManager.getHeaders(SubmissionDetailsActivity.this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MainActivity.hideProgressDialog();
                e.printStackTrace();
                Tools.showSnackBar(v, "خطا در لغو درخواست", Snackbar.LENGTH_SHORT);
                onBackPressed();
            }

            @Override
            public void onResponse(String response, int id) {
                MainActivity.hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("result")) {

                        final SweetAlertDialog pDialog = new SweetAlertDialog(SubmissionDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("لغو درخواست");
                        pDialog.setContentText("درخواست با موفقیت لغو شد");
                        pDialog.setConfirmText("بله");
                        pDialog.setCancelable(false);
                        // Any exception thrown by show() is printed, and the confirm listener is
                        // still attached afterwards.
                        try {
                            pDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                onBackPressed();
                            }
                        });
                    } else {
                        Tools.showSnackBar(v, "خطا در لغو درخواست", Snackbar.LENGTH_SHORT);
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Overrides
    @Override
    public void onBackPressed() {
        // super runs first, and then the fade pair replaces the default closing animation. The
        // back button, an accepted bid and every cancel path that leaves the screen all go through
        // this override.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Carries the clicked child view along with the row position, so a single listener can tell
     * the accept button from the call button by view id.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner, non-static class, so its row click handlers can call this activity's startActivity
     * directly.
     */
    private class ExpertListAdapter extends RecyclerView.Adapter<SubmissionDetailsActivity.ExpertListAdapter.ViewHolder> {

        ArrayList<UserExpert> mData;
        Context mContext;

        private ExpertListAdapter(ArrayList<UserExpert> data, Context context) {
            this.mData = data;
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_submission_info_expert, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("شناسه متخصص : ").append(mData.get(position).id).append("\n");
            stringBuilder.append(mData.get(position).full_name);
            holder.tvInfo.setText(stringBuilder);

            Picasso.with(mContext).load(mData.get(position).avatar).into(holder.imgAvatar);

            // The call button is disabled when the expert's mobile number is an empty string.
            holder.btnCall.setEnabled(!mData.get(position).mobile_number.isEmpty());

            // The number is copied into a final local before the listener is replaced on each
            // bind, so a recycled holder dials the number of the row it currently shows.
            final String mobileNumber = mData.get(position).mobile_number;

            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mobileNumber, null));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgAvatar;
            TextView tvInfo;
            ImageView btnCall;

            private ViewHolder(View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.imgAvatar);
                tvInfo = itemView.findViewById(R.id.tvInfo);
                btnCall = itemView.findViewById(R.id.btnCall);
            }
        }
    }


    /**
     * Rows are bound from mData. Button clicks go through each ViewHolder to mClickListener along
     * with the row's current adapter position.
     */
    private class BidListAdapter extends RecyclerView.Adapter<SubmissionDetailsActivity.BidListAdapter.ViewHolder> {
        private ItemClickListener mClickListener;
        Context mContext;
        ArrayList<Bid> mData;
        boolean showPhoneBtn;

        private BidListAdapter(ArrayList<Bid> data, Context context, boolean showPhoneBtn) {
            this.showPhoneBtn = showPhoneBtn;
            this.mData = data;
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_submission_bid, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Both branches set visibility because holders are recycled. INVISIBLE keeps the
            // button's space in the layout, unlike GONE.
            if (showPhoneBtn) {
                holder.btnCallExpert.setVisibility(View.VISIBLE);
            } else {
                holder.btnCallExpert.setVisibility(View.INVISIBLE);
            }
            // The amount is formatted by Tools.numberPrettier between the amount label and the
            // currency word.
            holder.tvBidPrice.setText(" مبلغ : " + Tools.numberPrettier(mData.get(position).amount) + " ریال ");
            holder.tvUserInfo.setText(mData.get(position).getUser_expert().getFirst_name() + " " + mData.get(position).getUser_expert().getLast_name());
            holder.tvMetaData.setText("توضیحات : " + mData.get(position).getDescription());
            holder.tvDate.setText(mData.get(position).getCreated_at());
            Picasso.with(mContext).load(mData.get(position).getUser_expert().getAvatar()).into(holder.imgAvatar);

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * initBidsInfo calls this right after setAdapter; until then the null check in
         * ViewHolder.onClick drops clicks.
         */
        public void setClickListener(SubmissionDetailsActivity.ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        /**
         * The holder itself listens to both its accept and call buttons and passes each click on
         * with getAdapterPosition, so the position stays correct after items shift.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imgAvatar;
            TextView btnAccept;
            TextView btnCallExpert;
            TextView tvBidPrice;
            TextView tvUserInfo;
            TextView tvMetaData;
            TextView tvDate;

            private ViewHolder(View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.imgAvatar);
                btnAccept = itemView.findViewById(R.id.btnAccept);
                btnCallExpert = itemView.findViewById(R.id.btnCallExpert);
                tvBidPrice = itemView.findViewById(R.id.tvBidPrice);
                tvUserInfo = itemView.findViewById(R.id.tvUserInfo);
                tvMetaData = itemView.findViewById(R.id.tvMetaData);
                tvDate = itemView.findViewById(R.id.tvDate);

                btnAccept.setOnClickListener(this);
                btnCallExpert.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holds one parsed entry of the bids array. initBidsInfo fills it once, and it is only read
     * after that.
     */
    static class Bid {
        private int id;
        private int amount;
        private String description;
        /**
         * This is the bid's own expert type, with the first and last name kept apart. It is
         * different from the outer UserExpert, which holds a single full_name.
         */
        private Bid.UserExpert user_expert;
        private int status;
        private String created_at;

        public Bid(int id, int amount, String description, Bid.UserExpert user_expert, int status, String created_at) {
            this.id = id;
            this.amount = amount;
            this.description = description;
            this.user_expert = user_expert;
            this.status = status;
            this.created_at = created_at;
        }

        public int getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public Bid.UserExpert getUser_expert() {
            return user_expert;
        }

        public int getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }


        /**
         * Static, so initBidsInfo can build it with new Bid.UserExpert without an enclosing Bid
         * instance. Its constructor takes mobile_number before avatar.
         */
        static class UserExpert {
            private int id;
            private String first_name;
            private String last_name;
            private String mobile_number;
            private String avatar;

            public UserExpert(int id, String first_name, String last_name, String mobile_number, String avatar) {
                this.id = id;
                this.first_name = first_name;
                this.last_name = last_name;
                this.mobile_number = mobile_number;
                this.avatar = avatar;
            }

            public int getId() {
                return id;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }

    /**
     * Holds one entry of the user_expert array for ExpertListAdapter, which reads its fields
     * directly; it is non-static, so it is created from this activity.
     */
    class UserExpert {
        int id;
        String full_name;
        String avatar;
        String mobile_number;

        /**
         * Here avatar comes before mobile_number, the reverse of Bid.UserExpert, and
         * initExpertsListInfo passes its arguments in this order.
         */
        public UserExpert(int id, String full_name, String avatar, String mobile_number) {
            this.id = id;
            this.full_name = full_name;
            this.avatar = avatar;
            this.mobile_number = mobile_number;
        }
    }
}
