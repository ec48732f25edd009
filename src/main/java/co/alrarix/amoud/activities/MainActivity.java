/*
 * Runs the main screen: a side drawer with the signed-in user's balance, name, avatar and links,
 * an app bar, and one fragment container that shows the home, account or requests tab. onCreate
 * binds the views, builds the three fragments once, sets up the app bar and click handlers, and
 * picks the first tab from the "IS_ONLINE" intent extra. It also counts app opens in the local
 * database and shows any juicy line whose trigger matches that count. The requests badge is filled
 * either by loadRequestsBadge or by the requests fragment through updateRequestsBadge, and
 * RequestsFragment.firstTimeLoaded decides which. Static fields hold the latest instance, the
 * juicy lines and one shared progress dialog.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.fragments.AccountManagerFragment;
import co.alrarix.amoud.fragments.HomeFragment;
import co.alrarix.amoud.fragments.RequestsFragment;
import co.alrarix.amoud.model.JuiceLines;
import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.utils.db_tools.DB_handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned at the start of each onCreate, so it always points at the most recently created
     * main screen.
     */
    public static MainActivity instance;
    /**
     * Static and shared, read on every onCreate by showJuicyLine; a line is shown when its trigger
     * count equals the current open count.
     */
    public static ArrayList<JuiceLines> juicyLines = new ArrayList<>();
    /**
     * At most one dialog is tracked: showProgressDialog hides and drops the previous one before
     * making a new one.
     */
    private static SweetAlertDialog progressDialog;

    /**
     * Each fragment is created once in onCreate and reused on every tab switch, and showTab tells
     * them apart by identity.
     */
    public RequestsFragment requestsFragment;
    private HomeFragment homeFragment;
    private AccountManagerFragment accountManagerFragment;
    /**
     * Set only when the gift box is available at startup, and null again after disableGiftAnim.
     */
    private YoYo.YoYoString giftAnim;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.txt_drawer_balance)
    TextView txtDrawerBalance;
    @BindView(R.id.txt_drawer_user_name)
    TextView txtDrawerUserName;
    @BindView(R.id.img_drawer_avatar)
    RoundedImageView imgDrawerAvatar;
    @BindView(R.id.btn_home)
    ConstraintLayout btnHome;
    @BindView(R.id.btn_profile)
    ConstraintLayout btnProfile;
    @BindView(R.id.btn_request)
    ConstraintLayout btnRequest;
    @BindView(R.id.app_bar_btn_download)
    ImageView appBarBtnDownload;
    @BindView(R.id.app_bar_btn_download_2)
    ImageView appBarBtnDownload2;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.app_bar_btn_drawer)
    ImageView appBarBtnDrawer;
    @BindView(R.id.app_bar_img_logo_1)
    ImageView appBarImgLogo1;
    @BindView(R.id.app_bar_img_logo_2)
    ImageView appBarImgLogo2;
    @BindView(R.id.app_bar_btn_gift)
    ImageView appBarBtnGift;
    @BindView(R.id.app_bar_btn_gift2)
    ImageView appBarBtnGift2;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.count_badge)
    TextView countBadge;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the context with ViewPump so it can intercept view inflation for this
            // activity; a failure is only printed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while super.onCreate restores any
        // fragments.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because it looks up the @BindView ids in the inflated
        // layout; every bound field is null before this.
        ButterKnife.bind(this);

        homeFragment = new HomeFragment();
        accountManagerFragment = new AccountManagerFragment();
        requestsFragment = new RequestsFragment();

        initAppBar();
        initListeners();
        // Hidden until a count arrives; updateRequestsBadge shows it only for a count other than
        // "0".
        countBadge.setVisibility(View.INVISIBLE);

        if (getIntent().getBooleanExtra("IS_ONLINE", false))
            showTab(requestsFragment);
        else {
            showTab(homeFragment);
            // the requests tab sets the badge once shown; until then the main screen loads its count
            if (!RequestsFragment.firstTimeLoaded) loadRequestsBadge();
        }

        // Runs on every onCreate, so each creation of this screen counts as one app open.
        showJuicyLine();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from another screen (a gift, a payment): the balance may have changed on the server
        ProfileManagerActivity.refreshDataAll(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored user each time the screen comes to the front, including after
        // onRestart.
        showUserInfo();
    }

    /** Shows the stored user in the drawer and, when it is the shown tab, the account tab. */
    public void showUserInfo() {
        UserInfo userInfo = AppDataManager.getUserInfo();
        txtDrawerBalance.setText(userInfo.getTotal_balance_pretty());
        // First and last name are joined with one space.
        txtDrawerUserName.setText(userInfo.getFirst_name() + " " + userInfo.getLast_name());
        Picasso.with(this).load(userInfo.getAvatar()).into(imgDrawerAvatar);
        if (accountManagerFragment.getView() != null) accountManagerFragment.refreshAll();
    }

    private void initAppBar() {
        // Moves the app bar up by the search-height dimension, so a part of that height sits above
        // the top of the screen; a 56px dimension gives setY(-56).
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        // INVISIBLE keeps the back button's space in the layout, while the GONE views below take
        // none.
        appBarBtnBack.setVisibility(View.INVISIBLE);
        appBarBtnDrawer.setVisibility(View.VISIBLE);
        appBarBtnGift.setVisibility(View.VISIBLE);
        appBarImgLogo2.setVisibility(View.GONE);
        appBarBtnGift2.setVisibility(View.GONE);
        appBarBtnDownload2.setVisibility(View.GONE);
        // Shown only when the server's version code is strictly greater than the installed one: 12
        // against 11 shows it, 11 against 11 hides it.
        appBarBtnDownload.setVisibility(
                AppDataManager.getVersionControl().getVersionCode() > AppDataManager.getVersionCode(this)
                        ? View.VISIBLE : View.GONE);
        if (AppDataManager.getUserInfo().isGift_box_available())
            giftAnim = YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE).playOn(appBarBtnGift);
    }

    private void initListeners() {
        btnHome.setOnClickListener(v -> showTab(homeFragment));
        btnProfile.setOnClickListener(v -> showTab(accountManagerFragment));
        btnRequest.setOnClickListener(v -> showTab(requestsFragment));

        appBarBtnSearch.setOnClickListener(v -> open(SearchActivity.class));
        appBarBtnGift.setOnClickListener(v -> open(QRReaderActivity.class));
        appBarBtnDownload.setOnClickListener(v -> open(UpdateAppActivity.class));
        appBarBtnDrawer.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));

        // Drawer items are found here rather than bound; each one closes the drawer before
        // starting its screen.
        findViewById(R.id.nav_transaction_log).setOnClickListener(v -> open(TransactionLogActivity.class));
        findViewById(R.id.nav_gift_log).setOnClickListener(v -> open(GiftLogActivity.class));
        findViewById(R.id.nav_support).setOnClickListener(v -> open(SupportActivity.class));
        // The page links are read from AppDataManager at click time, so a value that changes after
        // setup is still used.
        findViewById(R.id.nav_faq).setOnClickListener(v -> openPage(AppDataManager.getPageLinkID().getFaq()));
        findViewById(R.id.nav_terms).setOnClickListener(v -> openPage(AppDataManager.getPageLinkID().getTerms()));
        findViewById(R.id.nav_privacy).setOnClickListener(v -> openPage(AppDataManager.getPageLinkID().getPrivacyPolicy()));
        findViewById(R.id.nav_join).setOnClickListener(v -> openPage(AppDataManager.getPageLinkID().getJoin()));
    }

    private void showTab(Fragment fragment) {
        // commitNow does the replace at once, so the fragment is already attached when the posted
        // check below runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        // the fragment's views exist only once the activity has started, so refresh after that
        drawer.post(() -> {
            // The fragment has no views yet, so nothing is refreshed.
            if (fragment.getView() == null) return;
            // The account and requests tabs refresh themselves; any other tab (home) resets the
            // app bar to no back button and the logo in place of a title.
            if (fragment == accountManagerFragment) accountManagerFragment.refreshAll();
            else if (fragment == requestsFragment) requestsFragment.refreshAll();
            else updateAppBar(false, "");
        });
    }

    private void open(Class<?> activity) {
        // Closes the drawer first, so it is shut when the user returns to this screen.
        drawer.closeDrawers();
        startActivity(new Intent(this, activity));
    }

    private void openPage(String link) {
        drawer.closeDrawers();
        startActivity(new Intent(this, PageViewerActivity.class).putExtra("LINK", link));
    }

    private void showJuicyLine() {
        DB_handler dbHandler = new DB_handler(this);
        dbHandler.open();
        // The stored open count is text; it is parsed, a negative value is raised to 0, and 1 is
        // added: stored "4" gives 5, stored "-3" gives 1.
        int openCount = Math.max(Integer.parseInt(dbHandler.getAppData()), 0) + 1;
        dbHandler.setAppData(openCount + "");
        dbHandler.close();
        // Every line whose trigger equals the count gets its own dialog, so two matches show two
        // dialogs and no match shows none.
        for (JuiceLines line : juicyLines) {
            if (line.getTriggerCount() == openCount) {
                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(line.getTitle())
                        .setContentText(line.getContent())
                        .setConfirmText("باشه")
                        .show();
            }
        }
    }

    public void updateAppBar(boolean showBack, String title) {
        // An empty title shows the logo and hides the title text: updateAppBar(true, "Orders")
        // shows the back button and the title, and hides the logo.
        appBarBtnBack.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        appBarTitle.setText(title);
        appBarTitle.setVisibility(title.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        appBarImgLogo1.setVisibility(title.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadRequestsBadge() {
        // Only page 1 of the submissions is fetched, so the count covers that page alone.
        OkHttpUtils.get().url(ApiManager.getApiGetAllSubmissions())
                .headers(ApiManager.getHeaders(this))
                .addParams("page", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the badge stays hidden and firstTimeLoaded stays
                        // false, so the next onCreate tries again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false result leaves the badge and the flag unchanged.
                            if (!jsonObject.getBoolean("result")) return;
                            // getString followed by a second parse accepts "data" whether it
                            // arrives as a nested object or as JSON text.
                            JSONArray dataArray = new JSONObject(jsonObject.getString("data")).getJSONArray("data");
                            // as the requests tab counts: requests with at least one bid
                            int unreadCount = 0;
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Bid counts of 0, 2 and 5 give a badge of 2.
                                if (dataArray.getJSONObject(i).getInt("bids_count") > 0) unreadCount++;
                            }
                            // Marks the count as loaded, so onCreate's check skips this request on
                            // later creations.
                            RequestsFragment.firstTimeLoaded = true;
                            updateRequestsBadge(unreadCount + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void updateRequestsBadge(String count) {
        countBadge.setText(count);
        // Only the exact text "0" hides the badge; any other text, including an empty one, shows
        // it.
        countBadge.setVisibility(count.equals("0") ? View.INVISIBLE : View.VISIBLE);
    }

    public void disableGiftAnim() {
        // Stopping and then clearing the field makes a second call do nothing.
        if (giftAnim != null) giftAnim.stop();
        giftAnim = null;
    }

    public static void showProgressDialog(Context context) {
        // The previous dialog is dismissed and dropped first, so repeated calls leave just one
        // progress dialog showing.
        hideProgressDialog();
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("لطفا صبر کنید");
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            // Errors from dismiss are printed and ignored, and the field is cleared either way.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
