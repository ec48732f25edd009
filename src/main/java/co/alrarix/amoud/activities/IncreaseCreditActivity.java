/*
 * Lets the user type an amount, asks the server for a wallet recharge and opens the payment page
 * the server returns. onCreate binds views, wires listeners and hides the scroll area. Each
 * onResume shows the cached balance and then fetches fresh user info, and each onPostResume sets
 * up and animates the app bar again. The amount field reformats itself on every edit with
 * thousands separators and writes the amount in words to the label beneath it. startPurchase sends
 * only the digits of that field, so the separators never reach the server.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.utils.NumberToWordsConverter;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseCreditActivity extends AppCompatActivity {

    private static final String TAG = "IncreaseCreditActivity";

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    /**
     * Despite its name this is the container around the amount field; tapping it focuses the
     * field.
     */
    @BindView(R.id.txt_purchase_value)
    ConstraintLayout txtPurchaseBtn;
    @BindView(R.id.label_purchase_value_toman)
    TextView labelPurchaseValueToman;
    @BindView(R.id.txt_purchase_value_main)
    EditText txtPurchaseMain;
    @BindView(R.id.label_current_balance)
    TextView labelCurrentBalance;
    @BindView(R.id.btn_start_purchase)
    TextView btnStartPurchase;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;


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
        setContentView(R.layout.activity_increase_credit);
        ButterKnife.bind(this);

        initListeners();
        // Stays invisible until updateBalance's delayed post reveals it on the first resume.
        nestedScroll.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the balance held in AppDataManager at once; refreshData calls updateBalance again
        // after fresh user info has been parsed. Coming back from the payment page resumes this
        // activity, so the balance is fetched again then.
        updateBalance();
        refreshData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so the app bar's entrance animations replay each time the user
        // returns.
        initAppBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the exit animation.
        overridePendingTransition(0, 0);
    }


    private void initListeners() {

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before going back.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);

                onBackPressed();
            }
        });

        btnStartPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                startPurchase(v);

            }
        });

        txtPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is asked for only if the field actually took focus.
                if (txtPurchaseMain.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtPurchaseMain, InputMethodManager.SHOW_IMPLICIT);
                }

                // After 500 ms the scroll view glides to y = 350 px, whether or not the keyboard
                // was shown; an exception from the scroll is only printed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            nestedScroll.smoothScrollTo(0, 350);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });

        txtPurchaseMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same delayed scroll when the field itself is tapped.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            nestedScroll.smoothScrollTo(0, 350);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });

        txtPurchaseMain.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {

                // keep only the digits of the user input
                String userInput = editable.toString();

                String formattedInput;
                // originalString collects the digits to be grouped and cleanString keeps them
                // ungrouped for parsing; "1,2a34" gives "1234" for both.
                String originalString = userInput.replaceAll("\\D", "");

                String cleanString = userInput.replaceAll("\\D", "");

                // Commas are inserted from the right: the first goes three characters from the
                // end, and each later one 7, 11, 15 characters from the end, because every
                // inserted comma lengthens the string by one. For "1234567": "1234,567", then
                // length 8 > 7 puts a comma at index 1, giving "1,234,567"; length 9 is not > 11,
                // so the loop stops.
                if (originalString.length() > 3) {
                    originalString = new StringBuilder(originalString).insert(originalString.length() - 3, ",").toString();
                }
                for (int end = 7; originalString.length() > end; end += 4) {
                    originalString = new StringBuilder(originalString).insert(originalString.length() - end, ",").toString();
                }

                formattedInput = originalString;

                // Detaching the watcher keeps setText from calling afterTextChanged again and
                // looping; it is reattached at the end.
                txtPurchaseMain.removeTextChangedListener(this);

                //insert commas to the edit text (like 1,100,000)
                txtPurchaseMain.setText(formattedInput);

                // Empty once the user has deleted every digit.
                if (!cleanString.isEmpty()) {

                    // Integer division by 10 drops the last digit, so 12345 is converted as 1234.
                    try {
                        // amount in words, converted to toman
                        SpannableStringBuilder sb = new SpannableStringBuilder("مبلغ خدمت شما : " +
                                NumberToWordsConverter.convert(Integer.parseInt(cleanString) / 10) + " تومان");

                        // highlight the amount in teal and bold
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff009688"));
                        StyleSpan bss = new StyleSpan(Typeface.BOLD);

                        // range of the amount in words
                        int startIndexOfAmount = ("مبلغ وارد شده : ").length();
                        // Span bounds are character offsets: the start is the prefix length and
                        // the end adds the length of the words.
                        int endIndexOfAmount = ("مبلغ وارد شده : " +
                                NumberToWordsConverter.convert(Integer.parseInt(cleanString) / 10))
                                .length();

                        // apply color and style
                        sb.setSpan(fcs, startIndexOfAmount, endIndexOfAmount,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(bss, startIndexOfAmount, endIndexOfAmount,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // show the output
                        labelPurchaseValueToman.setText(sb);
                    } catch (NumberFormatException e) {
                        // more digits than an int holds: no amount in words
                        labelPurchaseValueToman.setText("");
                    }

                } else {
                    // Fixed label shown when the field holds no digits.
                    labelPurchaseValueToman.setText("مبلغ وارد شده : صفر تومان");
                }

                try {
                    // set position of cursor @ last digit of edittext
                    txtPurchaseMain.setSelection(formattedInput.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtPurchaseMain.addTextChangedListener(this);
            }
        });
    }

    private void initAppBar() {

        // Moves the app bar up by the search-bar height so only its lower part shows, and sets the
        // title from a string resource.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setText(getResources().getString(R.string.account_title_2));

        // Runs on the main thread 5 ms later: the title slides down over 400 ms and the back
        // button fades in from the right with YoYo's default duration.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                appBarBtnBack.setVisibility(View.VISIBLE);
                appBarTitle.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInDown)
                        .duration(400)
                        .playOn(appBarTitle);

                YoYo.with(Techniques.FadeInRight)
                        .playOn(appBarBtnBack);

            }
        }, 5);

    }

    private void updateBalance() {

        // After 100 ms the scroll area is made visible; the Landing animation plays only when its
        // alpha is not exactly 1.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                nestedScroll.setVisibility(View.VISIBLE);

                if (nestedScroll.getAlpha() != 1f) {
                    YoYo.with(Techniques.Landing)
                            .duration(200)
                            .playOn(nestedScroll);
                }
            }
        }, 100);


        // Runs at once, before the delayed reveal above, using the pretty-printed total balance
        // from AppDataManager's user info.
        labelCurrentBalance.setText(AppDataManager.getUserInfo().getTotal_balance_pretty());
    }

    private void startPurchase(View view) {
        // Only digits count, so a field holding nothing but commas is treated as empty and no
        // request is sent.
        if (txtPurchaseMain.getText().toString().replaceAll("\\D", "").isEmpty()) {
            Tools.showSnackBar(view, "قیمت نمی تواند خالی باشد", Snackbar.LENGTH_SHORT);
            return;
        }

        MainActivity.showProgressDialog(this);

        // charge_amount is the digits-only text, so "1,100,000" is sent as "1100000".
        OkHttpUtils.post().url(ApiManager.getApiWalletRecharge())
                .headers(ApiManager.getHeaders(this))
                .addParams("charge_amount", txtPurchaseMain.getText().toString().replaceAll("\\D", ""))
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        MainActivity.hideProgressDialog();
                        Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "onResponse: " + response);
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When result is true, the data object decides: a non-empty message is
                            // shown, and status true opens paymentGateUrl in whatever app handles
                            // ACTION_VIEW for that URI. A false result, or any missing field,
                            // shows the request-failed snackbar.
                            if (jsonObject.getBoolean("result")) {

                                // get data object
                                jsonObject = jsonObject.getJSONObject("data");

                                // check message and show the messages
                                if (!jsonObject.getString("message").isEmpty()) {
                                    Tools.showSnackBar(view, jsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                                }

                                if (jsonObject.getBoolean("status")) {
                                    Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("paymentGateUrl")));
                                    startActivity(defaultBrowser);
                                }

                            } else {
                                Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tools.showSnackBar(view, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                        }
                    }
                });

    }

    private void refreshData() {

        // Failures here are only printed and the screen keeps the cached balance.
        OkHttpUtils.get().url(ApiManager.getApiGetUserInfo())
                .headers(ApiManager.getHeaders(this))
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("result")) {
                                // getString returns the JSON text of data whether it arrives as an
                                // object or as a quoted string, and that text is parsed again
                                // here.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                // Parsing comes before updateBalance, which then reads
                                // AppDataManager's user info again.
                                ProfileManagerActivity.parseJsonUpdateProfile(data);
                                updateBalance();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
