/*
 * This is the first step of phone sign-in: the user enters a mobile number, which is checked
 * locally and then sent to the challenge-code endpoint with type sms. A successful response opens
 * NumberValidationActivity with the number in the NUMBER extra and leaves this screen on the back
 * stack. When no network is found at start, a warning dialog appears after one second, and its
 * button opens Wi-Fi settings.
 */
package co.alrarix.amoud.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.utils.Tools;

import com.google.android.material.snackbar.Snackbar;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private SignUpActivity instance;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.input_box_number)
    EditText input_box_number;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {

            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the delayed runnable and the request callbacks can use this activity as a
        // Context.
        instance = this;
        super.onCreate(savedInstanceState);
        Tools.forceLayoutFullScreen(instance);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        input_box_number.setText("");
        initListener();

        // The network is checked only here; submit is not blocked by the result.
        if (!Tools.isNetworkAvailable(instance)){

            // The Handler posts to this thread's looper, so the dialog is built on the UI thread
            // one second after onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    final SweetAlertDialog pDialog = new SweetAlertDialog(instance, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("خطا در اتصال به اینترنت");
                    pDialog.setConfirmText("باشه");
                    // Not cancelable, so the dialog can only be left through its confirm button.
                    pDialog.setCancelable(false);
                    pDialog.show();

                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            //open network setting
                            instance.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            pDialog.dismiss();
                        }
                    });

                }
            }, 1000);
        }
    }

    private void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Accepts exactly 11 characters beginning with 09, e.g. 09123456789; the length
                // test runs first, so substring never sees a string shorter than two.
                if (input_box_number.getText().length() == 11
                        && input_box_number.getText().toString().substring(0, 2).equals("09")){
                    startRegister(input_box_number.getText().toString(), v);
                }else{
                    Tools.showSnackBar(v, "شماره صحیح نیست", Snackbar.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour but uses a fade transition.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startRegister(final String number, final View v){
        // Disabled until a callback arrives, so repeated taps cannot send several requests.
        btnSubmit.setEnabled(false);
        MainActivity.showProgressDialog(instance);
        OkHttpUtils.post()
                .url(ApiManager.getApiChallengeCode())
                .headers(ApiManager.getHeaders(instance))
                .addParams("cellphone_number", number)
                .addParams("type", "sms")
                .addParams("manufacturer", Build.MANUFACTURER)
                .addParams("model", Build.MODEL)
                .addParams("os_version", ""+Build.VERSION.SDK_INT)
                .build().connTimeOut(90000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the button is re-enabled and the dialog hidden; any exception while
                // showing the snackbar is only printed.
                e.printStackTrace();
                btnSubmit.setEnabled(true);
                MainActivity.hideProgressDialog();
                try {
                    Tools.showSnackBar(v, "خطا در ثبت شماره لطفا دوباره تلاش کنید.", Snackbar.LENGTH_SHORT);
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                MainActivity.hideProgressDialog();
                btnSubmit.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("result")){
                        // This activity is not finished, so backing out of code entry after its
                        // countdown returns here with the number still entered.
                        Intent i = new Intent(getBaseContext(), NumberValidationActivity.class);
                        i.putExtra("NUMBER", number);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }else{
                        Tools.showSnackBar(v, "خطا در ثبت شماره", Snackbar.LENGTH_SHORT);
                    }

                }catch (JSONException e){
                    btnSubmit.setEnabled(true);
                    Tools.showSnackBar(v, "خطا در ثبت شماره", Snackbar.LENGTH_SHORT);
                    e.printStackTrace();
                }

            }
        });
    }
}
