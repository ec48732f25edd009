/*
 * Runs the splash screen that loads the app's shared state and decides which screen opens next.
 * onCreate restarts the messaging service, installs the font interceptor, shows the version label,
 * sets up TLS and schedules the logo animation. Every onResume checks the network, then reads the
 * stored token after a delay. Without a usable token it fetches only version control and opens the
 * update or sign-up screen. With a token it posts for the full data bundle, parses each section
 * into AppDataManager and MainActivity's static list, then opens the update screen, or the main
 * screen plus any destination screen named in the launching intent.
 */
package co.alrarix.amoud.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.MyFireBaseMessagingService;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.activities.auth.SignUpActivity;
import co.alrarix.amoud.model.AppConfigure;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.model.JuiceLines;
import co.alrarix.amoud.model.PageLinkID;
import co.alrarix.amoud.model.Slider;
import co.alrarix.amoud.model.VersionControl;
import co.alrarix.amoud.utils.Tools;
import co.alrarix.amoud.utils.db_tools.DB_handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen. Each request failure leads back through checkInternetConnection, so the
 * connectivity check, token check and request chain can run again any number of times.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Values matched against the "destination" string extra in startApp. Each one opens one screen
     * on top of MainActivity, except "splash", which opens nothing.
     */
    private static final String PATH_GIFT_LOGS = "gift-logs";
    private static final String PATH_SUPPORT = "support";
    private static final String PATH_SUBMISSION_DETAILS = "submission-details";
    private static final String PATH_FAV_PLACES = "favorites-places";
    private static final String PATH_TRANSACTION_LOG = "transaction-log";
    private static final String PATH_INCREASE_CREDIT = "increase-credit";
    private static final String PATH_UPDATE_APP = "update-app";
    private static final String PATH_PROFILE = "profile";
    private static final String PATH_SPLASH = "splash";

    /**
     * ButterKnife.bind in onCreate fills these view fields. They are null before setContentView
     * and bind run, so nothing may touch them earlier.
     */
    @BindView(R.id.loading_anim) AVLoadingIndicatorView loadingAnim;
    @BindView(R.id.txt_version) TextView txtVersion;
    @BindView(R.id.img_logo_bot)ImageView imgLogoBot;
    @BindView(R.id.img_logoBackEffect)ImageView imgLogoBackEffect;

    /**
     * Set to this activity first thing in onCreate. Anonymous callbacks and Runnables use it as
     * the Context, because inside them `this` is the callback object.
     */
    private SplashActivity instance;

    /** Set on the first resume, which starts the connectivity check and request chain. */
    private boolean started;

    private static final String TAG = "SplashActivity";

    /**
     * Wraps the base context with ViewPump so that layout inflation passes through the
     * interceptors installed in onCreate. Any exception from wrapping or attaching is only
     * printed.
     */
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

        instance = this;

        // instance is already assigned here, so everything below and every delayed callback can
        // use it.
        super.onCreate(savedInstanceState);
        //my firebase service
        Intent intent = new Intent(SplashActivity.this, MyFireBaseMessagingService.class);
        //stop service if that running
        stopService(intent);
        //start service
        startService(intent);

        //config calligraphy
        CalligraphyConfig calligraphyConfig = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build();
        // Installs the Calligraphy interceptor for the whole process. It must run before
        // setContentView so that this layout's text views get the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        calligraphyConfig))
                .build());

        Tools.forceLayoutFullScreen(instance);

        setContentView(R.layout.activity_splash);
        // Must follow setContentView, because the bindings look the views up in the window's
        // content. The annotated fields are usable only after this call.
        ButterKnife.bind(this);

        // Both logos start hidden. init_Effects makes each one visible only when its own animation
        // begins.
        imgLogoBackEffect.setVisibility(View.INVISIBLE);
        imgLogoBot.setVisibility(View.INVISIBLE);

        // The label is the fixed prefix plus the hard-coded "1.1.2", with " - RAKS" appended when
        // the server path contains "raks". This text is independent of
        // AppDataManager.getVersionCode, which drives the update checks.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("نسخه : ");
        stringBuilder.append("1.1.2");

        if(ApiManager.getServerPath().contains("raks")){
            stringBuilder.append(" - ");
            stringBuilder.append("RAKS");
        }

        txtVersion.setText(stringBuilder);

        // Runs synchronously on the main thread. It completes before the first request, which
        // starts from onResume only after checkToken's 2-second delay.
        setupSSLProtocols();

        // The logo animation starts 500 ms after creation and runs on its own, independent of the
        // network chain begun in onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init_Effects();
            }
        },500);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume only, so a return to the foreground starts no second token check
        // and server request; the retry dialogs start the chain again.
        if (!started) {
            started = true;
            checkInternetConnection();
        }

    }

    /**
     * Waits 2000 ms on the main looper, then reads the stored token. Any token shorter than 5
     * characters counts as missing. For example, the empty string written by invalidToken has
     * length 0 and leads to noTokenCheckVersion, while a 40-character token goes to
     * getDataFromServer.
     */
    private void checkToken() {

        new android.os.Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                String token;
                token=AppDataManager.getToken(instance);
                if(token.length()<5){
                    //there is no valid token , check version and force update
                    noTokenCheckVersion();
                }else {
                    // Copies the stored token into AppDataManager before getDataFromServer builds
                    // its request headers.
                    AppDataManager.setToken(token);
                    getDataFromServer();
                }

            }
        },2000);

    }

    /**
     * Used when there is no token. It GETs version control and parses the "data" object, then
     * compares the remote version code with the installed one. Example: remote 12 against
     * installed 11 opens UpdateAppActivity; splash finishes only if force_update is true,
     * otherwise it stays underneath. Remote 11 against installed 11 opens SignUpActivity and
     * finishes.
     */
    private void noTokenCheckVersion() {
        String url = ApiManager.getApiVersionControl();
        startAnim();
        OkHttpUtils.get()
                .url(url)
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The loading indicator is taken down before the retry dialog appears.
                        stopAnim();

                        e.printStackTrace();
                        requestFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        stopAnim();

                        try {
                            //get main data from json response
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            // A parse failure is only printed. The comparison below then reads
                            // whatever version control AppDataManager already holds.
                            parseJsonCheckVersion(jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(instance)) {
                            startActivity(new Intent(instance, UpdateAppActivity.class));
                            if(AppDataManager.getVersionControl().isForceUpdate()){
                                finish();
                            }
                        }else {
                            startActivity(new Intent(instance, SignUpActivity.class));
                            finish();
                        }


                    }
                });

    }

    /**
     * Updates the security provider through Google Play services. It then builds a TLSv1.2 context
     * with the default key managers, trust managers and random source, and enables every supported
     * protocol on an engine created from it. Each failure type is only printed, and startup
     * continues regardless.
     */
    private void setupSSLProtocols() {

        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            SSLEngine sslEngine = sslContext.createSSLEngine();
            String[] protocols = sslEngine.getSupportedProtocols();
            sslEngine.setEnabledProtocols(protocols);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * When offline, shows a dialog that cannot be cancelled and whose only button is retry. When
     * online, moves on to checkToken, which is the only route into the token and request chain
     * from here.
     */
    private void checkInternetConnection() {

        if(!Tools.isNetworkAvailable(instance)){

            try {
                PromptDialog promptDialog = new PromptDialog(this)
                        .setDialogType(0)
                        .setAnimationEnable(true)
                        .setTitleText("عدم اتصال به اینترنت")
                        .setContentText("اتصال شما به اینترنت برقرار نیست . " +
                                "برای استفاده از سرویس آمود به اینترنت متصل شوید.")
                        .setPositiveListener("تلاش مجدد", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {

                                // The check runs again before this dialog is dismissed, so a
                                // device that is still offline gets a new dialog before the old
                                // one closes.
                                checkInternetConnection();
                                dialog.dismiss();

                            }
                        });
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);

                promptDialog.show();

                promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            }catch (Exception e){
                e.printStackTrace();
            }

        }else {

            checkToken();

        }

    }

    /**
     * Slides the bottom logo up over 600 ms, showing it as the slide starts. Only when that slide
     * ends is the back-effect logo shown and flipped in, so the two never animate at the same
     * time.
     */
    private void init_Effects() {

        YoYo.with(Techniques.SlideInUp)
                .duration(600)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        imgLogoBot.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                        imgLogoBackEffect.setVisibility(View.VISIBLE);

                        YoYo.with(Techniques.FlipInX)
                                .playOn(imgLogoBackEffect);

                    }
                })
                .playOn(imgLogoBot);

    }

    /**
     * Clears the token both in the database and in AppDataManager. It then relaunches this
     * activity with CLEAR_TOP and NEW_TASK and finishes this instance. On the new instance's
     * resume the token has length 0, so the flow takes the noTokenCheckVersion path.
     */
    private void invalidToken() {
        DB_handler db_handler = new DB_handler(instance);
        db_handler.open();
        db_handler.setToken("");
        AppDataManager.setToken("");
        db_handler.close();
        Intent intent = new Intent(instance,SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * POSTs to the all-data endpoint with the auth headers. When "result" is true, it parses every
     * section in a fixed order and then calls startApp. When "result" is false, the token is
     * treated as rejected and invalidToken runs. A response that cannot be read shows the retry
     * dialog.
     */
    private void getDataFromServer() {

        Log.e(TAG, "getDataFromServer: "  + ApiManager.getApiGetAllDataAndroid());
        startAnim();

        OkHttpUtils.post()
                .url(ApiManager.getApiGetAllDataAndroid())
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Unlike noTokenCheckVersion, this path shows the retry dialog before
                        // stopping the indicator.
                        e.printStackTrace();
                        requestFailed();
                        stopAnim();

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        stopAnim();

                        try {
                            //check the token was valid
                            boolean isValidToken=new JSONObject(response).getBoolean("result");
                            if(isValidToken){
                                //get main data from json response
                                JSONObject jsonObject = new JSONObject(new JSONObject(response).getString("data"));

                                //parse user profile
                                ProfileManagerActivity.parseJsonUpdateProfile(jsonObject.getJSONObject("user_info"));

                                //parse version control
                                parseJsonCheckVersion(jsonObject.getJSONObject("version_control").toString());

                                //parse sliders
                                parseJsonSliders(jsonObject.getJSONArray("sliders"));

                                //parse app config data
                                parseJsonAppConfig(jsonObject.getJSONObject("app_config"));

                                //parse category
                                parseJsonCategoriesAndServices(jsonObject.getJSONArray("categories_and_services"));

                                //parse pages link id
                                parseJsonPageLinkID(jsonObject.getJSONObject("pages_link_id"));

                                //parse juice lines
                                parseJsonJuiceLines(jsonObject.getJSONArray("juice_lines"));

                                //execute app
                                startApp();

                            }else {

                                // A false result means the token was refused, so stored
                                // credentials are wiped and the flow restarts.
                                invalidToken();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            requestFailed();
                        }

                    }
                });

    }

    /**
     * Plays the indicator's landing animation. It is paired with stopAnim around each request, and
     * both run on the main thread inside the callbacks.
     */
    void startAnim(){

        YoYo.with(Techniques.Landing)
                .playOn(loadingAnim);

    }

    void stopAnim(){

        YoYo.with(Techniques.TakingOff)
                .playOn(loadingAnim);

    }

    /**
     * A forced update needs both a remote version code higher than the installed one and the force
     * flag. In that case only UpdateAppActivity opens, and finishAffinity closes this activity and
     * those below it in the task. A newer version without the flag still goes to MainActivity.
     */
    private void startApp() {
        if(AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(instance)
                && AppDataManager.getVersionControl().isForceUpdate()){
            startActivity(new Intent(instance,UpdateAppActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            try {
                //close all activity
                ActivityCompat.finishAffinity(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            startActivity(new Intent(instance,MainActivity.class));
            // Must come directly after startActivity to replace the default transition with the
            // fade.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            try {
                //close all activity
                ActivityCompat.finishAffinity(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            //tab to related page
            if(getIntent().hasExtra("destination")){
                switch (getIntent().getStringExtra("destination")){
                    case PATH_PROFILE:
                        startActivity(new Intent(instance,ProfileManagerActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_TRANSACTION_LOG:
                        startActivity(new Intent(instance,TransactionLogActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_INCREASE_CREDIT:
                        startActivity(new Intent(instance,IncreaseCreditActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_FAV_PLACES:
                        startActivity(new Intent(instance,FavoritesAddressActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_GIFT_LOGS:
                        startActivity(new Intent(instance,GiftLogActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_SUPPORT:
                        startActivity(new Intent(instance,SupportActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_SUBMISSION_DETAILS:
                        // Forwards the launching intent's "meta_data_id" as "id". Example:
                        // meta_data_id 7 gives id 7, and a missing extra gives -1.
                        startActivity(new Intent(instance,SubmissionDetailsActivity.class)
                                .putExtra("id",getIntent().getIntExtra("meta_data_id",-1))
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_UPDATE_APP:
                        startActivity(new Intent(instance,UpdateAppActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        break;
                    case PATH_SPLASH:
                        //ignore it
                        break;
                }

            }
        }
    }


    //------------- parse json data-------------------------------

    private void parseJsonCheckVersion(String json) {

        // Takes JSON text rather than an object because both callers hand over serialized objects.
        // Every key is required, so any missing one aborts the whole parse and AppDataManager
        // keeps its previous VersionControl.
        try {

            JSONObject data = new JSONObject(json);

            //get stores link
            ArrayList<VersionControl.StoresLink> storesLinks = new ArrayList<>();

            // The stores_link array is looked up again on each pass. Every element must carry
            // link, title and icon_link.
            for (int i = 0; i < data.getJSONArray("stores_link").length(); i++) {

                JSONObject jsonObject = data.getJSONArray("stores_link").getJSONObject(i);

                storesLinks.add(
                        new VersionControl.StoresLink(
                                jsonObject.getString("link"),
                                jsonObject.getString("title"),
                                jsonObject.getString("icon_link")
                        )
                );

            }

            //get changes
            ArrayList<VersionControl.Change> changes = new ArrayList<>();
            for (int i = 0; i < data.getJSONArray("changes").length(); i++) {

                JSONObject jsonObjectParent = data.getJSONArray("changes").getJSONObject(i);

                ArrayList<String> changeList = new ArrayList<>();

                for (int j = 0; j < jsonObjectParent.getJSONArray("change_list").length(); j++) {

                    // get(j).toString() keeps non-string entries, such as numbers, as their text
                    // form.
                    changeList.add(jsonObjectParent.getJSONArray("change_list").get(j).toString());

                }

                changes.add(
                        new VersionControl.Change(
                                jsonObjectParent.getString("title"),
                                changeList
                        )
                );

            }

            //save to app data
            AppDataManager.setVersionControl(
                    new VersionControl(
                            data.getInt("version_code"),
                            data.getString("version_name"),
                            data.getBoolean("force_update"),
                            storesLinks,
                            data.getString("direct_link"),
                            data.getString("apk_size"),
                            data.getString("message"),
                            changes
                    )
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every slider must carry meta.url.link and meta.form.sub_category_id whatever its
     * action_type. One bad element throws before setSliders, so the stored list stays unchanged.
     */
    private void parseJsonSliders(JSONArray sliders) {

        try {

            ArrayList<Slider> sliderData = new ArrayList<>();

            for (int i = 0; i < sliders.length(); i++) {

                sliderData.add(
                        new Slider(
                                sliders.getJSONObject(i).getString("title"),
                                sliders.getJSONObject(i).getString("image_src"),
                                sliders.getJSONObject(i).getBoolean("touchable"),
                                sliders.getJSONObject(i).getInt("action_type"),
                                sliders.getJSONObject(i).getJSONObject("meta").getJSONObject("url").getString("link"),
                                sliders.getJSONObject(i).getJSONObject("meta").getJSONObject("form").getInt("sub_category_id")
                        )
                );

            }

            AppDataManager.setSliders(sliderData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Positive comments, negative comments and rate_names all become id/value ContentModel pairs.
     * The titles and invitation text come from the "string" object, and the contact fields from
     * "support". Any missing key stores nothing.
     */
    private void parseJsonAppConfig(JSONObject jsonObject) {

        try {

            ArrayList<AppConfigure.CommentText.ContentModel> commentPositiveContent = new ArrayList<>();
            ArrayList<AppConfigure.CommentText.ContentModel> commentNegativeContent = new ArrayList<>();
            ArrayList<AppConfigure.CommentText.ContentModel> rateItems = new ArrayList<>();

            //comment positive
            JSONArray jPositive = jsonObject.getJSONObject("comment_text").getJSONArray("positive_comment");

            for (int i = 0; i < jPositive.length(); i++) {

                commentPositiveContent.add(
                        new AppConfigure.CommentText.ContentModel(
                                jPositive.getJSONObject(i).getInt("id"),
                                jPositive.getJSONObject(i).getString("value")
                        )
                );

            }

            //comment negative
            JSONArray jNegative = jsonObject.getJSONObject("comment_text").getJSONArray("negative_comment");

            for (int i = 0; i < jNegative.length(); i++) {

                commentNegativeContent.add(
                        new AppConfigure.CommentText.ContentModel(
                                jNegative.getJSONObject(i).getInt("id"),
                                jNegative.getJSONObject(i).getString("value")

                        )
                );

            }

            //rateItems
            JSONArray jRateItems = jsonObject.getJSONArray("rate_names");

            for (int i = 0; i < jRateItems.length(); i++) {

                rateItems.add(
                        new AppConfigure.CommentText.ContentModel(
                                jRateItems.getJSONObject(i).getInt("id"),
                                jRateItems.getJSONObject(i).getString("value")
                        )
                );

            }

            AppDataManager.setAppConfigure(
                    new AppConfigure(
                            new AppConfigure.Strings(
                                    jsonObject.getJSONObject("string").getString("invitation_description")
                            ),

                            jsonObject.getString("logo_url"),

                            new AppConfigure.CommentText(
                                    jsonObject.getJSONObject("string").getString("positive_comment_title"),
                                    jsonObject.getJSONObject("string").getString("negative_comment_title"),
                                    commentPositiveContent,
                                    commentNegativeContent,
                                    rateItems
                            ),

                            jsonObject.getString("google_map_style"),

                            new AppConfigure.Support(
                                    jsonObject.getJSONObject("support").getString("call_number_1"),
                                    jsonObject.getJSONObject("support").getString("call_number_2"),

                                    jsonObject.getJSONObject("support").getString("instagram"),
                                    jsonObject.getJSONObject("support").getString("telegram"),
                                    jsonObject.getJSONObject("support").getString("site"),
                                    jsonObject.getJSONObject("support").getString("email")
                            )

                    )
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parseJsonPageLinkID(JSONObject object) {

        try {
            // Needs all four keys, two of them hyphenated, passed in this fixed order.
            AppDataManager.setPageLinkID(
                    new PageLinkID(
                            object.getString("faq"),
                            object.getString("join"),
                            object.getString("privacy-policy"),
                            object.getString("terms-and-conditions")
                    )
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks three levels: category, then sub_category_services, then services_form. A failure at
     * any depth discards the whole tree, and setCategories is not reached.
     */
    private void parseJsonCategoriesAndServices(JSONArray data) {

        try {
            ArrayList<Category> categories = new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {

                ArrayList<Category.SubCategory> subCategories = new ArrayList<>();

                for (int j = 0; j < data.getJSONObject(i).getJSONArray("sub_category_services").length(); j++) {

                    ArrayList<Category.Service> services = new ArrayList<>();

                    for (int k = 0; k < data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getJSONArray("services_form").length(); k++) {

                        JSONObject service = data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getJSONArray("services_form").getJSONObject(k);

                        // isNull is tested first so that an explicit null form_id skips the
                        // service instead of throwing. Only the first form's id is kept. Example:
                        // form_id [] skips the service, while [{form_id:5},{form_id:9}] gives 5. A
                        // subcategory whose services are all skipped is still added, with an empty
                        // list.
                        if(!service.isNull("form_id") && service.getJSONArray("form_id").length()>0){

                            services.add(
                                    new Category.Service(
                                            service.getInt("id"),
                                            service.getString("title"),
                                            service.getInt("category_id"),
                                            service.getString("icon"),
                                            service.getJSONArray("form_id").getJSONObject(0).getInt("form_id")
                                    )
                            );

                        }

                    }

                    subCategories.add(
                            new Category.SubCategory(
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getInt("id"),
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getString("name"),
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getString("title"),
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getInt("parent_id"),
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getString("filename"),
                                    data.getJSONObject(i).getJSONArray("sub_category_services").getJSONObject(j).getString("description"),
                                    services
                            )
                    );

                }

                categories.add(
                        new Category(
                                data.getJSONObject(i).getInt("id"),
                                data.getJSONObject(i).getInt("parent_id"),
                                data.getJSONObject(i).getString("title"),
                                data.getJSONObject(i).getString("filename"),
                                data.getJSONObject(i).getInt("status"),
                                subCategories
                        )
                );

            }

            AppDataManager.setCategories(categories);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parseJsonJuiceLines(JSONArray juice_lines) {

        try {
            // The shared static list is emptied before refilling. If a later element fails, the
            // list keeps only the items parsed before it.
            MainActivity.juicyLines.clear();
            for (int i = 0; i < juice_lines.length(); i++) {

                MainActivity.juicyLines.add(
                        new JuiceLines(
                                juice_lines.getJSONObject(i).getInt("trigger_count"),
                                juice_lines.getJSONObject(i).getString("title"),
                                juice_lines.getJSONObject(i).getString("content")
                        )
                );

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows an error dialog whose retry reruns the connectivity check. That check leads back to
     * checkToken, including its 2-second delay. Any exception while building or showing the dialog
     * is only printed.
     */
    private void requestFailed() {
        try {
            PromptDialog dialog = new PromptDialog(this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText("خطا")
                    .setContentText("خطا در اتصال به سرور")
                    .setPositiveListener("تلاش مجدد", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {

                            checkInternetConnection();
                            dialog.dismiss();

                        }
                    });
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
