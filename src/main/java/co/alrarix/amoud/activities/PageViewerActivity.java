/*
 * Shows one content page, chosen by the LINK intent extra, and fetches it from the API when it has
 * not been loaded before. init compares LINK with the ids from AppDataManager.getPageLinkID and
 * picks a type, using terms for any value that matches none of the three; fetchData then looks for
 * a cached response of that type. The caches and the current mainJS are static, so every instance
 * shares them for as long as the process runs. A fetched response is parsed, cached under its type
 * when its result flag is true, and passed to startView, which fills the title, the HTML body and
 * the header image from its data object.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewerActivity extends AppCompatActivity {

    private static final String TAG = "ServiceInfoActivity";
    /**
     * The response being shown. startView reads it, so it must be set before that call.
     */
    private static JSONObject mainJS = null;
    /**
     * Per-type caches, filled only by fetches whose result flag is true; once one is set, later
     * visits to that page skip the network.
     */
    private static JSONObject faqJS = null;
    private static JSONObject privacyPolicyJS = null;
    private static JSONObject termsJS = null;
    private static JSONObject joinJS = null;
    /**
     * Set in onCreate and used as the Context for the request headers and for toasts inside
     * callbacks.
     */
    private PageViewerActivity instance;
    private final static int TYPE_FAQ = 1;
    private final static int TYPE_PRIVACY_POLICY = 2;
    private final static int TYPE_TERMS = 3;
    private final static int TYPE_JOIN = 4;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        //Override Font Path
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_viewer);
        ButterKnife.bind(this);


        initAppBar();
        initListeners();
        init();
    }

    private void init(){
        // Clears the views first so no earlier content shows while a fetch is running.
        imgHeader.setVisibility(View.INVISIBLE);
        txtContent.setText("");
        txtTitle.setText("");


        String link = getIntent().getStringExtra("LINK");
        // Only the faq, privacy policy and join ids are matched; every other link goes to
        // TYPE_TERMS.
        if(link.equals(AppDataManager.getPageLinkID().getFaq()))
        {
            fetchData(TYPE_FAQ);
        }
        else if(link.equals(AppDataManager.getPageLinkID().getPrivacyPolicy()))
        {
            fetchData(TYPE_PRIVACY_POLICY);
        }
        else if(link.equals(AppDataManager.getPageLinkID().getJoin()))
        {
            fetchData(TYPE_JOIN);
        }
        else {
            fetchData(TYPE_TERMS);
        }
    }

    private void fetchData(int type){

        switch (type){
            case TYPE_FAQ:
                mainJS = faqJS;
                break;
            case TYPE_PRIVACY_POLICY:
                mainJS = privacyPolicyJS;
                break;
            case TYPE_TERMS:
                mainJS = termsJS;
                break;
            case TYPE_JOIN:
                mainJS = joinJS;
                break;
        }

        // On a cache hit the page renders at once, with no progress dialog and no request.
        if(mainJS != null)
        {
            startView();
            return;
        }


        // The progress dialog is a static helper on MainActivity; each callback below hides it.
        MainActivity.showProgressDialog(this);
        OkHttpUtils
                .get()
                .url(ApiManager.getApiGetPage(getIntent().getStringExtra("LINK")))
                .headers(ApiManager.getHeaders(instance))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        // On a network failure only a toast is shown; the views stay blank and
                        // nothing is cached.
                        Toast.makeText(instance, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        MainActivity.hideProgressDialog();
                        try {
                            // mainJS is replaced even when result is false, but the per-type cache
                            // is only updated after the check below.
                            mainJS = new JSONObject(response);
                            // only a page the server gave is kept for later visits
                            if (!mainJS.getBoolean("result")) {
                                return;
                            }

                            if(type == TYPE_FAQ)
                            {
                                faqJS = mainJS;
                            }else if(type == TYPE_PRIVACY_POLICY)
                            {
                                privacyPolicyJS = mainJS;
                            } else if(type == TYPE_TERMS)
                            {
                                termsJS = mainJS;
                            } else if(type == TYPE_JOIN)
                            {
                                joinJS = mainJS;
                            }

                            startView();
                        } catch (JSONException e) {
                            // A body that is not JSON, or has no result key, leaves the page blank
                            // and the cache unchanged.
                            MainActivity.hideProgressDialog();
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void startView() {

        try {
            // The result check is repeated here because cached responses are also rendered through
            // this method.
            if (!mainJS.getBoolean("result")) {
                return;
            }

            JSONObject jsonData = mainJS.getJSONObject("data");

            // From API 24 (N) the flag form of Html.fromHtml is used; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtContent.setText(Html.fromHtml(jsonData.getString("content"), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtContent.setText(Html.fromHtml(jsonData.getString("content")));
            }

            txtTitle.setText(jsonData.getString("title"));

            // The header stays invisible until Picasso reports back, and is shown whether loading
            // succeeds or fails.
            Picasso.with(this)
                    .load(jsonData.getString("thumbnail"))
                    .placeholder(R.drawable.place_holder_commitment_header)
                    .into(imgHeader, new Callback() {
                        @Override
                        public void onSuccess() {
                            imgHeader.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            imgHeader.setVisibility(View.VISIBLE);
                        }
                    });

        } catch (JSONException e) {
            // If data, content, title or thumbnail is missing, mainJS is cleared, but the per-type
            // cache still holds that response.
            mainJS = null;
            e.printStackTrace();
        }
    }

    private void initAppBar(){
        // Moves the app bar up by the main_app_bar_search_height dimension, converted to pixels.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarBtnBack.setVisibility(View.VISIBLE);
        appBarBtnSearch.setVisibility(View.INVISIBLE);
    }

    private void initListeners(){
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
        // Closes the screen using the platform fade animations.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
