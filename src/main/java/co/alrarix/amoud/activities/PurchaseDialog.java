/*
 * A modal payment dialog for one submission. The caller passes the submission id, its base price
 * and whether the price may be edited to showPurchaseDialog, which fills the views, wires the
 * listeners and shows the dialog. The user picks cash, online or wallet payment and may verify a
 * discount code with the server. Where the price is editable, a changed amount must first be saved
 * to the server before the OK button switches back to paying. Every handler shares a small set of
 * fields: the payment mode, the verified discount code and its payable amount, the base price and
 * the user-edited flag. refreshUI rebuilds the price field, the amount-in-words line and the mode
 * buttons from those fields.
 */
package co.alrarix.amoud.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.utils.NumberToWordsConverter;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDialog extends Dialog {
    /**
     * Payment method codes; the selected one is stored in currentMode and sent unchanged as the
     * payment_method request parameter.
     */
    final int PAY_TYPE_CASH = 1;
    final int PAY_TYPE_ONLINE = 2;
    final int PAY_TYPE_WALLET = 3;

    /**
     * Message kinds accepted by showMessage, where they only choose the text color.
     */
    final int MSG_TYPE_SUCCESS = 1;
    final int MSG_TYPE_WRONG = 2;
    private int submissionId;
    /**
     * Base price of the submission. It fills the price field when no discount applies, is shown
     * struck through once a code is accepted, and is replaced after the server accepts a newly set
     * amount.
     */
    private int submission_amount;
    /**
     * Whether the user may edit the price field; it also decides whether removing a discount code
     * re-enables that field.
     */
    private boolean submission_change_amount;
    private View anchorView;
    /**
     * Starts as online, matching the button that initUI preselects.
     */
    private int currentMode = PAY_TYPE_ONLINE;
    private Context context;
    /**
     * Alias of this dialog; hidePurchaseDialog nulls it after dismissing, so its
     * dismiss-and-refresh work runs at most once.
     */
    private Dialog dPurchase;
    /**
     * Null while no code is applied; set only after the server confirms the code, and sent with
     * the payment (as an empty string when null).
     */
    private String discountCode = null;
    /**
     * Discounted price returned by the server for the verified code; it stays 0 until a code is
     * accepted and is read only by refreshUI.
     */
    private int payable_amount = 0;

    /**
     * Inflates the dialog layout and binds every view field; listeners are attached later in
     * initListeners, not here.
     */
    public PurchaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.dPurchase = this;
        this.context = context;
        this.discountCode = null;
        // The window feature must be requested before setContentView below, because Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dPurchase.setContentView(R.layout.dialog_purchase);
        dPurchase.setCancelable(false);
        dPurchase.setCanceledOnTouchOutside(true);
        dialog_parent = dPurchase.findViewById(R.id.dialog_parent);
        dialog_btn_purchased_cash = dPurchase.findViewById(R.id.dialog_btn_purchased_cash);
        dialog_btn_purchased_online = dPurchase.findViewById(R.id.dialog_btn_purchased_online);
        dialog_btn_purchased_wallet = dPurchase.findViewById(R.id.dialog_btn_purchased_wallet);
        dialog_input_price = dPurchase.findViewById(R.id.dialog_input_price);
        dialog_txt_crossed_price = dPurchase.findViewById(R.id.dialog_txt_crossed_price);
        dialog_txt_title_4 = dPurchase.findViewById(R.id.dialog_txt_title_4);
        dialog_btn_cancel = dPurchase.findViewById(R.id.dialog_btn_cancel);
        dialog_btn_ok = dPurchase.findViewById(R.id.dialog_btn_ok);
        dialog_txt_current_balance = dPurchase.findViewById(R.id.dialog_txt_current_balance);
        dialog_input_price_rial = dPurchase.findViewById(R.id.dialog_input_price_rial);
        dialog_input_discount = dPurchase.findViewById(R.id.dialog_input_discount);
        dialog_btn_discount = dPurchase.findViewById(R.id.dialog_btn_discount);
        txt_result_viewer = dPurchase.findViewById(R.id.txt_result_viewer);


    }

    /**
     * Mirrors whether FLAG_NOT_TOUCHABLE is set on the window; onBackPressed reads it so the back
     * key is also ignored while touches are blocked.
     */
    private boolean touchable = true;

    /**
     * Blocks all touch input on the dialog window; used while the online payment redirect is
     * pending.
     */
    private void disableTouch() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        touchable = false;
    }

    /**
     * Undoes disableTouch by clearing the window flag and restoring back-key handling.
     */
    private void enableTouch() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        touchable = true;
    }

    private ConstraintLayout dialog_parent;

    private TextView dialog_btn_purchased_cash;
    private TextView dialog_btn_purchased_online;
    private TextView dialog_btn_purchased_wallet;
    private EditText dialog_input_price;
    private TextView dialog_txt_crossed_price;
    private TextView dialog_txt_title_4;
    private TextView dialog_btn_cancel;
    private TextView dialog_btn_ok;
    private TextView dialog_txt_current_balance;
    private TextView dialog_input_price_rial;
    private EditText dialog_input_discount;
    private TextView dialog_btn_discount;
    private TextView txt_result_viewer;

    /**
     * Shows a short colored status text that clears itself: after a 3000 ms delay, a 200 ms
     * fade-out runs and its end callback empties the view.
     */
    private void showMessage(String s, int type) {
        // A message still on screen blocks new ones, because the view is emptied only when the
        // fade ends; a second call within that window is dropped.
        if (txt_result_viewer.length() > 0) return;
        switch (type) {
            case MSG_TYPE_SUCCESS:
                txt_result_viewer.setTextColor(Color.parseColor("#3cb879"));
                break;
            case MSG_TYPE_WRONG:
                txt_result_viewer.setTextColor(Color.parseColor("#ff1111"));
                break;
            default:
                txt_result_viewer.setTextColor(Color.parseColor("#000"));
                break;
        }
        txt_result_viewer.setText(s);
        YoYo.with(Techniques.FadeOut)
                .duration(200)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txt_result_viewer.setText("");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .delay(3000)
                .playOn(txt_result_viewer);
    }

    /**
     * Stores the arguments before initUI and initListeners run, because both read these fields;
     * the dialog is shown only after the views and listeners are ready.
     */
    public void showPurchaseDialog(int submissionId, View anchorView, int submission_amount, boolean submission_change_amount) {
        this.submission_amount = submission_amount;
        this.submissionId = submissionId;
        this.submission_change_amount = submission_change_amount;
        this.anchorView = anchorView;
        initUI();
        initListeners();
        dPurchase.show();
    }

    /**
     * Resets the mode buttons to online, clears any old status text, and builds the balance line.
     * It then hands off to refreshUI for the price field and mode-dependent views.
     */
    private void initUI() {


        dialog_btn_purchased_online.setSelected(true);
        dialog_btn_purchased_online.setTextColor(Color.WHITE);
        dialog_btn_purchased_cash.setTextColor(Color.GRAY);
        dialog_btn_purchased_wallet.setTextColor(Color.GRAY);
        txt_result_viewer.setText("");

        // With a zero base price the discount input and its button are hidden.
        if (submission_amount == 0) {
            dialog_input_discount.setVisibility(View.GONE);
            dialog_btn_discount.setVisibility(View.GONE);
        }
        // The span colors only the balance value, which begins right after the fixed prefix and
        // runs to the end of the text.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("اعتبار شما :  " + AppDataManager.getUserInfo().getTotal_balance_pretty());
        stringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff009688")),
                ("اعتبار شما :  ").length(), stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog_txt_current_balance.setText(stringBuilder);
        // A fixed-price submission keeps its price field read-only.
        if (!submission_change_amount)
            dialog_input_price.setEnabled(false);
        refreshUI();
    }

    /**
     * True once the price text changes through the watcher. It switches the OK button from paying
     * to saving the amount, and blocks the discount button. Code that sets the price text itself
     * must reset it afterwards.
     */
    private boolean isValueChangedByUser = false;

    /**
     * Attaches all click and text listeners. Each call adds new listener objects, so it is meant
     * to run once per showPurchaseDialog.
     */
    private void initListeners() {
        // Tapping the dialog background hides the soft keyboard.
        dialog_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the background click to hide the keyboard before closing the dialog.
                dialog_parent.callOnClick();
                hidePurchaseDialog();
            }
        });

        dialog_input_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, including text set from code, so it also reformats amounts
            // written by refreshUI and by the discount response.
            @Override
            public void afterTextChanged(Editable s) {
                // Re-format the digits with thousands separators and show the amount in words (toman)
                String userInput = s.toString();
                // Only digits are kept, so commas inserted by an earlier pass are stripped before
                // regrouping; orgin keeps the ungrouped digits for parsing.
                userInput = userInput.replaceAll("\\D", "");
                String orgin = s.toString().replaceAll("\\D", "");
                // First separator three digits from the end, for example 12345 becomes 12,345.
                if (userInput.length() > 3)
                    userInput = new StringBuilder(userInput).insert(userInput.length() - 3, ",").toString();
                // Each later separator sits four characters further left, counting the comma
                // already added. For 1234567: the first step gives 1234,567 (length 8 > 7), so a
                // comma goes at index 1, giving 1,234,567; the next bound, 11, ends the loop.
                for (int end = 7; userInput.length() > end; end += 4)
                    userInput = new StringBuilder(userInput).insert(userInput.length() - end, ",").toString();
                try {
                    if (!orgin.isEmpty()) {
                        // The amount in words uses integer division by ten, so 12345 is written as
                        // 1234. Each span starts after the fixed prefix and stops before the
                        // trailing currency word.
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("مبلغ خدمت شما : " + ((NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)) + " تومان"));
                        stringBuilder.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff009688")),
                                ("مبلغ خدمت شما : ").length(),
                                ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                ("مبلغ خدمت شما : ").length(),
                                ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog_txt_title_4.setText(stringBuilder);
                    } else
                        dialog_txt_title_4.setText("مبلغ خدمت شما : صفر تومان");
                } catch (Exception ignored) {
                    // A digit string beyond the int range makes parseInt throw here; the title
                    // line then keeps its previous text, while the field is still reformatted
                    // below.
                    ignored.printStackTrace();
                }


                // The listener is detached around setText; otherwise writing the formatted text
                // would re-enter this method without end.
                dialog_input_price.removeTextChangedListener(this);
                dialog_input_price.setText(userInput + "");
                isValueChangedByUser = true;
                try {
                    // Moves the cursor to the end of the reformatted text; any failure here is
                    // only logged.
                    dialog_input_price.setSelection(userInput.length());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                // Runs after the flag is set, so the OK button shows the save-amount label.
                updateButtons();
                dialog_input_price.addTextChangedListener(this);
            }
        });

        // The discount button applies a code when none is active and the input is non-empty;
        // otherwise it clears the code and restores the base price.
        dialog_btn_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discount handling needs a base price of at least 1000 and no unsaved price edit;
                // otherwise a warning prompt asks the user to set the amount first.
                if (
                        (submission_amount >= 1000) &&
                                (!isValueChangedByUser)) {
                    if (discountCode == null &&
                            !dialog_input_discount.getText().toString().trim().isEmpty()) {
                        fetchDataDiscount(v);
                    } else {
                        // Pressing the button with an empty input also lands here, which resets
                        // the discount views even when no code was applied.
                        discountCode = null;
                        if (submission_change_amount)
                            dialog_input_price.setEnabled(true);
                        dialog_input_discount.setText("");
                        dialog_input_discount.setEnabled(true);
                        dialog_btn_discount.setText("اعمال کد");
                        dialog_txt_crossed_price.setVisibility(View.GONE);
                        dialog_input_discount.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        dialog_btn_discount.setBackground(context.getResources().getDrawable(R.drawable.btn_type_4));
                        if (submission_amount > 0) {
                            // This setText goes through the watcher, which marks the value as
                            // user-changed; the refreshUI call below clears that flag again.
                            dialog_input_price.setText(submission_amount + "");
                        } else dialog_input_price.setText("");
                        refreshUI();
                    }
                } else {
                    final PromptDialog promptDialog = new PromptDialog(context);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING);
                    promptDialog.setAnimationEnable(true);
                    promptDialog.setTitleText("کد تخفیف");
                    promptDialog.setCanceledOnTouchOutside(true);
                    promptDialog.setContentText("جهت استفاده از کد تخفیف ابتدا مبلغ را ثبت کنید");
                    promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                    promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

            }

        });


        // The three mode buttons only record the choice; refreshUI redraws the selection, the
        // price and the discount and balance views.
        dialog_btn_purchased_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMode = PAY_TYPE_WALLET;
                refreshUI();
            }

        });
        dialog_btn_purchased_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMode = PAY_TYPE_ONLINE;
                refreshUI();
            }
        });
        dialog_btn_purchased_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMode = PAY_TYPE_CASH;
                refreshUI();
            }

        });

        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button either saves an edited amount or starts the payment, depending on
                // whether the price has unsaved edits.
                if (isValueChangedByUser) {
                    startSetAmount();
                } else
                    startPay();
            }
        });
    }

    /**
     * Asks the server whether the typed code is valid for this submission. On success it locks the
     * code, shows the discounted price and the struck-through base price. On failure it shows the
     * server's message.
     */
    private void fetchDataDiscount(View v) {
        // The code is captured before the request, so edits made during the call do not change
        // what is stored as discountCode.
        final String _CODE = dialog_input_discount.getText().toString();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // A progress dialog is shown here and hidden first thing in each callback.
        MainActivity.showProgressDialog(context);
        OkHttpUtils
                .post()
                .url(ApiManager.getApiDiscountValid())
                .headers(ApiManager.getHeaders(context))
                .addParams("submission_id", String.valueOf(submissionId))
                .addParams("discount_code", _CODE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MainActivity.hideProgressDialog();
                        showMessage("خطا در ثبت درخواست", MSG_TYPE_WRONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean result field throws JSONException, which is
                            // only logged at the outer catch, leaving the dialog unchanged.
                            if (jsonObject.getBoolean("result")) {
                                discountCode = _CODE;
                                dialog_input_discount.setEnabled(false);
                                dialog_btn_discount.setText("حذف کد");
                                dialog_input_discount.setTextColor(Color.parseColor("#2f9a65"));
                                dialog_btn_discount.setBackground(context.getResources().getDrawable(R.drawable.btn_type_6));
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The raw number is written and the watcher formats it; the flag
                                // is then reset so this server-set value does not count as a user
                                // edit.
                                dialog_input_price.setText(data.getInt("payable_amount") + "");
                                isValueChangedByUser = false;
                                updateButtons();
                                // Stored for refreshUI, which puts this amount back into the price
                                // field on later mode changes unless cash is chosen.
                                payable_amount = data.getInt("payable_amount");
                                dialog_txt_crossed_price.setVisibility(View.VISIBLE);
                                // The struck-through text shows the base price, not the discounted
                                // one.
                                dialog_txt_crossed_price.setText(Tools.numberPrettier(submission_amount));

                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("مبلغ خدمت شما : " + ((NumberToWordsConverter.convert(data.getInt("payable_amount") / 10)) + " تومان"));
                                stringBuilder.setSpan(
                                        new ForegroundColorSpan(Color.parseColor("#ff009688")),
                                        ("مبلغ خدمت شما : ").length(),
                                        ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(data.getInt("payable_amount") / 10)).length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                stringBuilder.setSpan(
                                        new StyleSpan(Typeface.BOLD),
                                        ("مبلغ خدمت شما : ").length(),
                                        ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(data.getInt("payable_amount") / 10)).length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dialog_txt_title_4.setText(stringBuilder);

                                final PromptDialog promptDialog = new PromptDialog(context);
                                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS);
                                promptDialog.setAnimationEnable(true);
                                promptDialog.setTitleText("کد تخفیف");
                                promptDialog.setCanceledOnTouchOutside(true);
                                promptDialog.setContentText(" کد تخفیف " + _CODE + " با موفقیت اعمال شد . ");
                                promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                                promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                // The price field stays locked while a code is active; removing
                                // the code re-enables it only for editable submissions.
                                dialog_input_price.setEnabled(false);
                            } else {
                                // A rejected code leaves discountCode null and re-opens the input,
                                // then shows the server's message in a prompt.
                                discountCode = null;
                                dialog_input_discount.setEnabled(true);
                                dialog_btn_discount.setText("اعمال کد");
                                dialog_input_discount.setTextColor(context.getResources().getColor(R.color.colorAccent));

                                try {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    final PromptDialog promptDialog = new PromptDialog(context);
                                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG);
                                    promptDialog.setAnimationEnable(true);
                                    promptDialog.setTitleText("کد تخفیف");
                                    promptDialog.setCanceledOnTouchOutside(true);
                                    promptDialog.setContentText(data.getString("message"));
                                    promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                } catch (JSONException e) {
                                    // If the rejection carries no readable message object, the
                                    // short status text is shown instead.
                                    showMessage("خطا در ثبت درخواست", MSG_TYPE_WRONG);
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the digits of the price field to the server as the submission's new amount, then shows
     * the server's message in a success or error prompt.
     */
    private void startSetAmount() {
        // The flag is cleared before validation, so it is cleared even when the empty-price check
        // below returns early.
        isValueChangedByUser = false;
        String amountString = dialog_input_price.getText().toString();
        amountString = amountString.replaceAll("\\D", "");
        final String price = amountString;
        if (amountString.isEmpty()) {
            showMessage("قیمت نمی تواند خالی باشد", MSG_TYPE_WRONG);
            return;
        }
        MainActivity.showProgressDialog(context);
        OkHttpUtils
                .post()
                .url(ApiManager.getApiSetSubmissionAmount())
                .headers(ApiManager.getHeaders(context))
                .addParams("submission_id", String.valueOf(submissionId))
                .addParams("amount", amountString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MainActivity.hideProgressDialog();
                        showMessage("خطا در ثبت درخواست", MSG_TYPE_WRONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("result")) {
                                // The base price is updated only when the server accepts; price is
                                // the digit string captured before the request.
                                submission_amount = Integer.parseInt(price);
                                updateButtons();
                            }

                            // The prompt is shown for both outcomes; its type follows the result
                            // flag.
                            JSONObject data = jsonObject.getJSONObject("data");
                            final PromptDialog promptDialog = new PromptDialog(context);
                            promptDialog.setDialogType(jsonObject.getBoolean("result") ? PromptDialog.DIALOG_TYPE_SUCCESS : PromptDialog.DIALOG_TYPE_WRONG);
                            promptDialog.setAnimationEnable(true);
                            promptDialog.setTitleText("ثبت قیمت");
                            promptDialog.setCanceledOnTouchOutside(true);
                            promptDialog.setContentText(data.getString("message"));
                            promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                            promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sends a payment request with the chosen method, the price from the field and any verified
     * code. Online payments open the returned gateway URL after a two-second pause. Other methods
     * show the server's message and close the dialog when it is confirmed.
     */
    private void startPay() {

        String amountString = dialog_input_price.getText().toString();
        amountString = amountString.replaceAll("\\D", "");
        // Empty input is rejected before any progress dialog is shown, so there is nothing to hide
        // on this path.
        if (amountString.isEmpty()) {
            showMessage("قیمت نمی تواند خالی باشد", MSG_TYPE_WRONG);
            return;
        }
        MainActivity.showProgressDialog(context);
        int _PAY_METHOD = currentMode;
        final int _PRICE;
        try {
            // Too many digits overflow int and throw here; the progress dialog is already showing,
            // so it is hidden before the error message.
            _PRICE = Integer.parseInt(dialog_input_price.getText().toString().replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            MainActivity.hideProgressDialog();
            showMessage("مبلغ وارد شده معتبر نیست", MSG_TYPE_WRONG);
            return;
        }
        OkHttpUtils
                .post()
                .url(ApiManager.getApiPayment())
                .headers(ApiManager.getHeaders(context))
                .addParams("submission_id", String.valueOf(submissionId))
                .addParams("payment_method", String.valueOf(_PAY_METHOD))
                .addParams("payment_price", _PRICE + "")
                .addParams("discount_code", discountCode != null ? discountCode : "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MainActivity.hideProgressDialog();
                        showMessage("خطا در ثبت درخواست", MSG_TYPE_WRONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // result reports whether the request was handled; data.status reports
                            // whether the payment itself went through, and each has its own
                            // failure display.
                            if (jsonObject.getBoolean("result")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.getBoolean("status")) {
                                    dialog_input_price.setEnabled(false);
                                    // Only online payments read a gateway URL; the other methods
                                    // leave it empty and never open it.
                                    final String URL = (_PAY_METHOD == PAY_TYPE_ONLINE) ? data.getString("paymentGateUrl") : "";
                                    if (_PAY_METHOD != PAY_TYPE_ONLINE) {
                                        final PromptDialog promptDialog = new PromptDialog(context);
                                        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS);
                                        promptDialog.setAnimationEnable(true);
                                        promptDialog.setTitleText("پرداخت");
                                        promptDialog.setCanceledOnTouchOutside(false);
                                        promptDialog.setContentText(data.getString("message"));
                                        promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                // For wallet payments the stored balance is lowered
                                                // by the price paid before the dialog closes, for
                                                // example 50000 minus 12000 leaves 49000.
                                                if (_PAY_METHOD == PAY_TYPE_WALLET)
                                                    AppDataManager.getUserInfo().setTotal_balance(AppDataManager.getUserInfo().getTotal_balance() - _PRICE);
                                                hidePurchaseDialog();

                                            }
                                        }).show();
                                        promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    } else {
                                        if (!data.getString("message").isEmpty())
                                            showMessage(data.getString("message"),MSG_TYPE_SUCCESS);
                                        // Touches and the back key are blocked for the two seconds
                                        // before the browser opens, so the user cannot act on the
                                        // dialog during the redirect.
                                        disableTouch();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                enableTouch();
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                                context.startActivity(i);
                                            }
                                        }, 2000);
                                    }
                                } else {
                                    final PromptDialog promptDialog = new PromptDialog(context);
                                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG);
                                    promptDialog.setAnimationEnable(true);
                                    promptDialog.setTitleText("پرداخت");
                                    promptDialog.setCanceledOnTouchOutside(false);
                                    promptDialog.setContentText(data.getString("message"));
                                    promptDialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                }

                            } else
                                showMessage("خطا در ثبت درخواست", MSG_TYPE_WRONG);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sets the OK label from isValueChangedByUser; callers must change the flag before calling
     * this.
     */
    private void updateButtons() {
        if (isValueChangedByUser) {
            dialog_btn_ok.setText("ثبت مبلغ");
        } else dialog_btn_ok.setText("پرداخت");
    }

    /**
     * Rebuilds the price field and the amount-in-words line from the current state, clears the
     * edit flag, and redraws the mode-dependent views.
     */
    private void refreshUI() {
        // The discounted amount applies only while a code is active and the payment is not cash
        int payAmount = (discountCode != null && payable_amount > 0 && currentMode != PAY_TYPE_CASH) ? payable_amount : submission_amount;
        // With a code accepted at payable 9000 and a base of 10000, online or wallet shows 9000
        // and cash shows 10000; a zero amount leaves the field empty.
        if (payAmount > 0) {
            dialog_input_price.setText(Tools.numberPrettier(payAmount));
        } else dialog_input_price.setText("");


        // The text is read back from the field after it was set, so the words line matches what is
        // displayed.
        String orgin = dialog_input_price.getText().toString().replaceAll("\\D", "");
        if (!orgin.isEmpty()) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("مبلغ خدمت شما : " + (NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)) + " تومان");
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff009688")),
                    ("مبلغ خدمت شما : ").length(),
                    ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    ("مبلغ خدمت شما : ").length(),
                    ("مبلغ خدمت شما : " + NumberToWordsConverter.convert(Integer.parseInt(orgin) / 10)).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog_txt_title_4.setText(stringBuilder);
        } else
            dialog_txt_title_4.setText("مبلغ خدمت شما : صفر تومان");
        // Must stay after the setText calls above, because the watcher they trigger sets this flag
        // to true.
        isValueChangedByUser = false;
        updateButtons();
        switch (currentMode) {
            case PAY_TYPE_CASH: {
                dialog_btn_purchased_cash.setSelected(true);
                dialog_btn_purchased_cash.setTextColor(Color.WHITE);

                dialog_btn_purchased_online.setSelected(false);
                dialog_btn_purchased_online.setTextColor(Color.GRAY);

                dialog_btn_purchased_wallet.setSelected(false);
                dialog_btn_purchased_wallet.setTextColor(Color.GRAY);

                // Fade-out animations play only when the discount views were enabled, so switching
                // from cash to cash again does not animate.
                if (dialog_input_discount.isEnabled()) {
                    YoYo.with(Techniques.FadeOutUp).duration(200).playOn(dialog_input_discount);
                    YoYo.with(Techniques.FadeOutUp).duration(200).playOn(dialog_btn_discount);
                }

                dialog_input_discount.setEnabled(false);
                dialog_btn_discount.setEnabled(false);


                // INVISIBLE rather than GONE keeps the balance line's space in the layout.
                dialog_txt_current_balance.setVisibility(View.INVISIBLE);
                break;
            }
            case PAY_TYPE_ONLINE: {
                dialog_btn_purchased_online.setSelected(true);
                dialog_btn_purchased_online.setTextColor(Color.WHITE);

                dialog_btn_purchased_cash.setSelected(false);
                dialog_btn_purchased_cash.setTextColor(Color.GRAY);

                dialog_btn_purchased_wallet.setSelected(false);
                dialog_btn_purchased_wallet.setTextColor(Color.GRAY);

                // Fade-in animations play only when coming from cash, which is the only mode that
                // disables the discount views.
                if (!dialog_input_discount.isEnabled()) {
                    YoYo.with(Techniques.FadeInDown).duration(200).playOn(dialog_input_discount);
                    YoYo.with(Techniques.FadeInDown).duration(200).playOn(dialog_btn_discount);
                }

                dialog_input_discount.setEnabled(true);
                dialog_btn_discount.setEnabled(true);
                dialog_input_discount.setVisibility(View.VISIBLE);
                dialog_btn_discount.setVisibility(View.VISIBLE);
                dialog_txt_current_balance.setVisibility(View.INVISIBLE);
                break;
            }
            case PAY_TYPE_WALLET: {
                dialog_btn_purchased_wallet.setSelected(true);
                dialog_btn_purchased_wallet.setTextColor(Color.WHITE);

                dialog_btn_purchased_online.setSelected(false);
                dialog_btn_purchased_online.setTextColor(Color.GRAY);

                dialog_btn_purchased_cash.setSelected(false);
                dialog_btn_purchased_cash.setTextColor(Color.GRAY);

                if (!dialog_input_discount.isEnabled()) {
                    YoYo.with(Techniques.FadeInDown).duration(200).playOn(dialog_input_discount);
                    YoYo.with(Techniques.FadeInDown).duration(200).playOn(dialog_btn_discount);
                }

                dialog_input_discount.setEnabled(true);
                dialog_btn_discount.setEnabled(true);
                dialog_input_discount.setVisibility(View.VISIBLE);
                dialog_btn_discount.setVisibility(View.VISIBLE);
                // The landing animation plays only when the balance line becomes visible, not on
                // repeated wallet taps.
                if (dialog_txt_current_balance.getVisibility() != View.VISIBLE)
                    YoYo.with(Techniques.Landing).playOn(dialog_txt_current_balance);
                dialog_txt_current_balance.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Dismisses the dialog and asks the profile screen and the requests list to refresh. The null
     * and isShowing checks turn repeated calls into no-ops.
     */
    private void hidePurchaseDialog() {
        if (dPurchase != null && dPurchase.isShowing()) {
            dPurchase.dismiss();
            ProfileManagerActivity.needRefresh = true;
            dPurchase = null;
            MainActivity.instance.requestsFragment.refreshAll();
        }
    }

    /**
     * While touches are blocked for the online redirect, the back key is ignored as well.
     */
    @Override
    public void onBackPressed() {
        if (touchable)
            super.onBackPressed();
    }
}
