/*
 * This is the second step of phone sign-in: the user enters a six-digit code sent to the number
 * passed in the NUMBER extra, and a correct code is exchanged for a token that is stored before
 * the app moves to SplashActivity. A 60-second countdown starts in onCreate, and until it ends
 * canBack stays false, so back, the resend button and the voice-code button do nothing. When the
 * timer finishes, timerFinished locks the code input and reveals both buttons; a successful
 * voice-code request unlocks the input and starts a new countdown. Typing the sixth digit and
 * tapping submit both lead to startValidate.
 */
package co.alrarix.amoud.activities.auth;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.utils.Tools;
import co.alrarix.amoud.utils.db_tools.DB_handler;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.android.material.snackbar.Snackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberValidationActivity extends AppCompatActivity {

    /**
     * Countdown length in seconds; 60 becomes 60000 ms for CountDownTimer, which ticks every 1000
     * ms.
     */
    public static final int TIME_COUNTER = 60;
    private int timeLeft = TIME_COUNTER;

    /**
     * Refers to this activity so the anonymous listeners and callbacks can pass it as a Context.
     */
    private NumberValidationActivity instance;
    /**
     * Shared gate for back, resend and voice-code: set true only in timerFinished and set false
     * whenever a countdown starts.
     */
    private boolean canBack = false;
    private String cellNumber = "";
    /**
     * The current countdown; replaced on each successful voice-code request and cancelled in
     * onDestroy.
     */
    private CountDownTimer timer;

    @BindView(R.id.input_box_number)
    EditText input_box_number;
    @BindView(R.id.btn_submit)
    TextView btn_submit;
    @BindView(R.id.btn_resend)
    TextView btn_resend;
    @BindView(R.id.btn_send_voice)
    TextView btn_send_voice;
    @BindView(R.id.txt_counter)
    TextView txt_counter;
    @BindView(R.id.user_number)
    TextView user_number;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {

            // Wraps the base context with ViewPump so views inflated here pass through its
            // interceptors; any exception is only printed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        Tools.forceLayoutFullScreen(instance);
        setContentView(R.layout.activity_number_validation);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the NUMBER extra, as SignUpActivity supplies; the same
        // number is shown on screen and later sent with the voice-code request.
        cellNumber = extras.getString("NUMBER");
        canBack = false;
        user_number.setText(cellNumber);
        // Resend, voice-code and the counter start invisible; startAnim fades the counter in and
        // timerFinished fades the two buttons in.
        btn_send_voice.setAlpha(0);
        btn_resend.setAlpha(0);
        txt_counter.setAlpha(0);
        initListeners();

        startAnim();
        timer = new CountDownTimer(timeLeft * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds, e.g. 59400 ms gives 59 and
                // the label reads 00:59.
                txt_counter.setText(timerPattern(millisUntilFinished / 1000));
            }

            public void onFinish() {
                timerFinished();
            }

        }.start();
    }

    private void initListeners() {
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored before the countdown ends; afterwards the click leaves through
                // onBackPressed to the previous screen rather than requesting a code here.
                if (!canBack)return;
                onBackPressed();
            }
        });

        input_box_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Submits automatically when the text length reaches exactly six; user_number only
                // serves as the view the snackbar attaches to.
                if (s.length() == 6){
                    startValidate(input_box_number.getText().toString(), user_number);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        btn_send_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canBack)return;
                MainActivity.showProgressDialog(instance);
                // Requests a new challenge code for the same number with type otp, sending the
                // device manufacturer, model and SDK level while the progress dialog is shown.
                OkHttpUtils.post()
                        .url(ApiManager.getApiChallengeCode())
                        .headers(ApiManager.getHeaders(instance))
                        .addParams("cellphone_number", cellNumber)
                        .addParams("type", "otp")
                        .addParams("manufacturer", Build.MANUFACTURER)
                        .addParams("model", Build.MODEL)
                        .addParams("os_version", ""+Build.VERSION.SDK_INT)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MainActivity.hideProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("result")) {
                                // On success the screen returns to its initial state: counter and
                                // buttons hidden, input and submit re-enabled at full opacity,
                                // canBack false and a fresh 60-second timer. The old timer has
                                // already finished, since this click only runs once canBack is
                                // true.
                                timeLeft = TIME_COUNTER;
                                btn_send_voice.setAlpha(0);
                                btn_resend.setAlpha(0);
                                txt_counter.setAlpha(0);
                                input_box_number.setEnabled(true);
                                btn_submit.setEnabled(true);
                                input_box_number.setAlpha(1);
                                btn_submit.setAlpha(1);
                                startAnim();
                                canBack = false;
                                timer = new CountDownTimer(timeLeft * 1000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        txt_counter.setText(timerPattern(millisUntilFinished / 1000));
                                    }

                                    public void onFinish() {
                                        timerFinished();
                                    }

                                }.start();
                            } else {
                                // A false result leaves the expired state as it is, so both
                                // buttons stay usable.
                                Toast.makeText(instance, "خطا در ثبت شماره", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            MainActivity.hideProgressDialog();
                            Toast.makeText(instance, "خطا در ثبت شماره", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Unlike the text watcher, this path can reach startValidate with fewer than six
                // digits, where the code is rejected with a snackbar.
                startValidate(input_box_number.getText().toString(), v);
            }
        });
    }

    private void startValidate(String code, final View v){
        // Fewer than six characters is rejected locally and no request is made.
        if (code.length() < 6){
            Tools.showSnackBar(v, "شماره وارد شده صحیح نیست", Snackbar.LENGTH_SHORT);
            return;
        }
        MainActivity.showProgressDialog(instance);
        // Submit stays disabled during the request so a second tap cannot send the code twice;
        // each callback path re-enables it.
        btn_submit.setEnabled(false);
        OkHttpUtils.post()
                .url(ApiManager.getApiLogin())
                .headers(ApiManager.getHeaders(instance))
                .addParams("challenge_code", code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                btn_submit.setEnabled(true);
                MainActivity.hideProgressDialog();
                try {
                    Tools.showSnackBar(v, "خطا در فعال سازی لطفا دوباره تلاش کنید.", Snackbar.LENGTH_SHORT);
                }catch (Exception e2){
                    e2.printStackTrace();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                MainActivity.hideProgressDialog();
                btn_submit.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("result")){
                        // The data value is read as a string and parsed again, so this works
                        // whether the server sends a nested object or JSON text.
                        JSONObject data = new JSONObject(json.getString("data"));
                        // Reading the token here throws for a missing key, so control reaches the
                        // catch before the database is opened.
                        data.getString("token");

                        // The database must be opened before setToken and closed afterwards; the
                        // token is stored before SplashActivity starts.
                        DB_handler db = new DB_handler(instance);
                        db.open();
                        db.setToken(data.getString("token"));
                        db.close();

                        Intent i = new Intent(instance, SplashActivity.class);
                        // The finish call below removes this screen, so back from SplashActivity
                        // does not return to code entry.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();

                    }else{

                        Tools.showSnackBar(v, "کد اشتباه است", Snackbar.LENGTH_SHORT);

                    }

                }catch (JSONException e){
                    btn_submit.setEnabled(true);
                    Tools.showSnackBar(v, "خطا در فعال سازی لطفا دوباره تلاش کنید.", Snackbar.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }
        });
    }

    private void startAnim(){
        // Both playTogether calls add to the same set, so the fade-in and the slide from -100 px
        // to 0 run at once over 3000 ms with linear easing.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(txt_counter, "alpha", 0, 1)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(txt_counter, "translationY", -100, 0)
                )
        );
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until the countdown ends, so the user cannot leave code entry early.
        if (!canBack)return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so onTick and onFinish cannot update views after the activity
        // is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void timerFinished(){
        // Once time is up, code entry and submit are disabled and dimmed to 0.4 opacity, the
        // counter fades out, and resend and voice-code fade in while sliding up from 150 px; all
        // seven animators share one set and run together for 3000 ms.
        canBack = true;
        txt_counter.setText("00:00");
        input_box_number.setEnabled(false);
        btn_submit.setEnabled(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(btn_send_voice, "alpha", 0, 1)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(btn_resend, "alpha", 0, 1)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(btn_resend, "translationY", 150, 0)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(btn_send_voice, "translationY", 150, 0)
                )
        ); animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(txt_counter, "alpha", 1, 0)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(btn_submit, "alpha", 1, 0.4f)
                )
        );
        animatorSet.playTogether(
                Glider.glide(Skill.Linear , 3000
                        ,ObjectAnimator.ofFloat(input_box_number, "alpha", 1, 0.4f)
                )
        );
        animatorSet.start();
    }

    private String timerPattern(long  seconds) {
        // Splits the seconds into minutes and a remainder and pads each to two digits, e.g. 75
        // gives 01:15 and 9 gives 00:09.
        long minutes = seconds / 60;
        long secs = seconds % 60;

        return new StringBuilder()
                .append(minutes < 10 ? "0" + minutes : minutes)
                .append(":")
                .append(secs < 10 ? "0" + secs : secs)
                .toString();
    }
}
