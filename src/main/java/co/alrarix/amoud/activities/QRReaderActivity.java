/*
 * Runs a screen where the user scans a QR code with the camera to claim a gift from the server,
 * then plays a gift reveal animation. onCreate binds the views, wires the buttons, hides the
 * permission panel if the camera is already allowed, and prepares two hidden GIFs. The start
 * button opens the scanner for a result. onActivityResult either shows an error dialog or hands
 * the decoded text to fetchData, which posts it to the server. On success, fetchData starts the
 * first GIF, and that GIF's completion listener swaps in the second GIF and animates the message.
 * The gif field and the visibility of the two GIF views are shared by these steps, and the start
 * button checks that visibility before doing anything.
 */
package co.alrarix.amoud.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.utils.Tools;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class QRReaderActivity extends AppCompatActivity {

    private static final String TAG = "QRReaderActivity";

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.btn_permission)
    TextView btnPermission;
    @BindView(R.id.btn_start_qr)
    TextView btnStartQR;
    @BindView(R.id.txt_result)
    TextView txtResult;
    @BindView(R.id.content_main)
    TextView contentMain;
    @BindView(R.id.no_permission_layout)
    ConstraintLayout noPermissionLayout;
    @BindView(R.id.gift_gif_1)
    GifImageView giftGif1;
    @BindView(R.id.gift_gif_2)
    GifImageView giftGif2;
    @BindView(R.id.containerGift)
    CardView containerGift;
    /**
     * Drawable of giftGif1. onCreate configures it and attaches its completion listener, and
     * fetchData starts it after a successful claim.
     */
    GifDrawable gif;

    /**
     * Matched in onActivityResult to recognise the scanner's result.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Matched in onRequestPermissionsResult so that results for other requests are ignored.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with ViewPump so that layout inflation for this activity goes
            // through its interceptors.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_reader);
        // Must run before initListeners and every field access below, because the bound view
        // fields are null until this call.
        ButterKnife.bind(this);


        initListeners();

        // Hides the permission panel only when the camera is already granted; otherwise it stays
        // visible until a grant arrives in onRequestPermissionsResult.
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)==PermissionChecker.PERMISSION_GRANTED){
            noPermissionLayout.setVisibility(View.INVISIBLE);
        }


        SpannableStringBuilder spannable = new SpannableStringBuilder("کافیه فقط کد 'سورپرایز شو' موجود در تبلیغات یا صفحات مجازی ما را اسکن کنید تا روزی یک بار از ما هدیه بگیرید .");
        // Span bounds come from prefix lengths: the start is the length of the text up to and
        // including the opening quote, and the end is the length up to the end of the quoted
        // phrase. Bold and colour therefore cover only the phrase, not its quote marks.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
        spannable.setSpan(new StyleSpan(Typeface.BOLD),"کافیه فقط کد '".length(), "کافیه فقط کد 'سورپرایز شو".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ea683f")),"کافیه فقط کد '".length(), "کافیه فقط کد 'سورپرایز شو".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        contentMain.setText(spannable);

        // The casts assume the layout gives both views a GifDrawable. A loop count of 1 makes the
        // completion listener fire after a single play, and stop() keeps it from playing when the
        // screen opens.
        gif= (GifDrawable)giftGif1.getDrawable();
        gif.setLoopCount(1);
        gif.setSpeed(1.5f);
        gif.stop();
        GifDrawable drawable= (GifDrawable)giftGif2.getDrawable();
        txtResult.setText("");
        drawable.setSpeed(0.4f);
        // Every gift view stays hidden until the server confirms a claim in fetchData.
        giftGif1.setVisibility(View.INVISIBLE);
        giftGif2.setVisibility(View.INVISIBLE);
        containerGift.setVisibility(View.INVISIBLE);

        // Fires when the first GIF finishes its one loop. It replaces that GIF with the slowed
        // second GIF and animates in the message set by fetchData.
        gif.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(final int loopNumber) {
                giftGif1.setVisibility(View.INVISIBLE);
                giftGif2.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing)
                        .duration(200)
                        .playOn(txtResult);

            }
        });
    }

    private void initQR() {
        // The scanner's answer comes back through onActivityResult with REQUEST_CODE_QR_SCAN.
        startActivityForResult(new Intent(QRReaderActivity.this, QrCodeActivity.class), REQUEST_CODE_QR_SCAN);
    }

    /**
     * Both branches issue the same request with MY_PERMISSION_REQUEST_CAMERA, and the outcome
     * arrives in onRequestPermissionsResult.
     */
    private void requestCameraPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {

            // The user denied the request previously, but didn't check the 'Don't ask again' checkbox.

            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);

        } else {

            // Camera permission has not been granted yet. Request it directly.

            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != MY_PERMISSION_REQUEST_CAMERA) {
            return;
        }

        // Only the camera is requested, so a grant yields exactly one result. On denial the panel
        // stays visible and the permission button can be tapped again.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            noPermissionLayout.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data){
        // Any non-OK result returns here whatever the request code. A dialog appears only when the
        // scanner supplied its decoding-error extra; a cancel with no data returns silently.
        if(resultCode != Activity.RESULT_OK)
        {
            Log.d(TAG,"COULD NOT GET A GOOD RESULT.");
            if(data==null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if( result!=null)
            {
                PromptDialog dialog = new PromptDialog(this);
                dialog.setDialogType(0);
                dialog.setAnimationEnable(true);
                dialog.setTitleText("اسکن");
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentText("خطا در اسکن کد");
                dialog.setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            return;
        }

        // For an OK scan, the decoded text is read from the scanner's result extra and posted to
        // the server.
        if(requestCode == REQUEST_CODE_QR_SCAN)
        {
            if(data==null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            Log.d(TAG,"Have scan result in your app activity :"+ result);

            fetchData(result);

        }
    }




    /**
     * Shows the progress dialog and posts the code as form field gift_qr_code with the API
     * headers. Both callbacks hide the progress dialog first. If "result" is true, the gift views
     * are revealed and the message is shown; if false, the server's message appears in a snackbar.
     * A JSON error only prints its stack trace, with the progress dialog already hidden.
     */
    private void fetchData(String qrCode) {
        MainActivity.showProgressDialog(this);
        PostFormBuilder builder = OkHttpUtils.post().url(ApiManager.getApiGetGiftQr());
        builder.headers(ApiManager.getHeaders(this));
        builder.addParams("gift_qr_code", qrCode);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError:  - ERR ");
                MainActivity.hideProgressDialog();
                e.printStackTrace();
                Tools.showSnackBar(contentMain, "خطا در اتصال به سرور", Snackbar.LENGTH_LONG);

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onError:  - OK ");
                MainActivity.hideProgressDialog();
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.getBoolean("result")){
                        findViewById(R.id.back_view).setVisibility(View.INVISIBLE);
                        // Keeps the message invisible while the first GIF plays; the listener set
                        // in onCreate animates it in afterwards.
                        txtResult.setAlpha(0f);
                        txtResult.setText(res.getJSONObject("data").getString("message"));
                        gif.start();
                        giftGif1.setVisibility(View.VISIBLE);
                        containerGift.setVisibility(View.VISIBLE);
                        MainActivity.instance.disableGiftAnim();
                    } else {
                        Tools.showSnackBar(contentMain, res.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG);
                    }
                    // Stores the inverse of the server result. For example, "result" true sets
                    // gift_box_available to false, and false sets it to true.
                    AppDataManager.getUserInfo().setGift_box_available(!res.getBoolean("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initListeners() {
        btnStartQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps once a gift is showing. giftGif2 is hidden only in onCreate, so
                // after a successful claim the scan cannot start again while this activity lives.
                if(giftGif1.getVisibility()==View.VISIBLE || giftGif2.getVisibility()==View.VISIBLE)
                    return;
                // Without camera permission the tap does nothing; the permission button is the way
                // to request it.
                if(PermissionChecker.checkSelfPermission(QRReaderActivity.this, Manifest.permission.CAMERA)==PermissionChecker.PERMISSION_GRANTED){
                    initQR();
                }
            }
        });

        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before leaving so it does not stay open on the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });

    }

    private void initAppBar() {
        // Shifts the app bar up by the search bar height and shows the fixed title. The back
        // button appears 5 ms later with a fade-in.
        appBarMainParent.setY(- getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setVisibility(View.VISIBLE);
        appBarTitle.setText("سورپرایز شو");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).playOn(appBarBtnBack);
            }
        }, 5);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, including the return from the scanner, so the app bar setup and
        // back-button animation repeat each time.
        initAppBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a fade.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
