/*
 * Shows and edits the signed-in user's profile: first and last name, phone number, two addresses
 * and avatar. The data comes from the UserInfo held by AppDataManager. On each resume that is not
 * a return from image picking, the screen slides the app bar in and fills the form from the cached
 * UserInfo. When the static needRefresh flag is set, it then fetches user info from the server,
 * stores it through parseJsonUpdateProfile and fills the form again. Tapping the avatar opens an
 * image chooser whose result is sent to UCrop, and the cropped picture is later posted as a base64
 * JPEG together with the trimmed text fields when the user saves. A successful save waits for its
 * snackbar to be dismissed, then sets needRefresh, reloads and closes the screen.
 */
package co.alrarix.amoud.activities.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManagerActivity extends AppCompatActivity {
    private static final String TAG = "ProfileManagerActivity";

    /**
     * Request code for the image chooser, checked in onActivityResult. It has to differ from
     * UCrop.REQUEST_CROP so the chooser result and the crop result are handled separately.
     */
    private final int SELECT_PICTURE = 2546;

    /**
     * Fixed file name in the cache directory for the cropped avatar, so each new crop overwrites
     * the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "inkAV1.png";

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;

    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;

    @BindView(R.id.img_avatar)
    RoundedImageView imgAvatar;
    @BindView(R.id.img_avatar_hide)
    ImageView imgAvatarHide;

    @BindView(R.id.txt_name)
    EditText txtName;
    @BindView(R.id.txt_family)
    EditText txtFamily;
    @BindView(R.id.txt_phone_number)
    TextView txtPhoneNumber;
    @BindView(R.id.txt_address_1)
    EditText txtAddress1;
    @BindView(R.id.txt_address_2)
    EditText txtAddress2;

    @BindView(R.id.btn_profile_save)
    TextView btnProfileSave;

    /**
     * Set only after a successful crop. When true, getAvatarBase64 sends the picture and
     * updateProfile does not reload the cached avatar over the preview.
     */
    private boolean isNewImageSelected = false;

    /**
     * Static, so its value outlives this activity instance. onCreate and a successful save set it
     * to true, while picking an image and a completed fetch set it to false.
     */
    public static boolean needRefresh = true;

    /**
     * Builds a UserInfo from a user-info "data" object and stores it with
     * AppDataManager.setUserInfo. Every argument is read before the constructor runs, so a missing
     * key or a wrong type throws JSONException before setUserInfo is reached. The exception is
     * printed and the stored user info stays as it was.
     */
    public static void parseJsonUpdateProfile(JSONObject response) {
        try {
            ArrayList<UserInfo.FavoritePlaces> favoritePlaces = new ArrayList<>();
            // The favorite_places array is looked up again for each field. Entries keep their
            // array order, so for example two places give two FavoritePlaces in the same order.
            for (int i = 0; i < response.getJSONArray("favorite_places").length(); i++) {
                favoritePlaces.add(new UserInfo.FavoritePlaces(
                        response.getJSONArray("favorite_places").getJSONObject(i).getInt("id"),
                        response.getJSONArray("favorite_places").getJSONObject(i).getInt("user_id"),
                        response.getJSONArray("favorite_places").getJSONObject(i).getString("title"),
                        response.getJSONArray("favorite_places").getJSONObject(i).getString("details"),
                        response.getJSONArray("favorite_places").getJSONObject(i).getDouble("longitude"),
                        response.getJSONArray("favorite_places").getJSONObject(i).getDouble("latitude")
                ));
            }
            AppDataManager.setUserInfo(new UserInfo(
                    response.getInt("id"),
                    response.getString("first_name"),
                    response.getString("last_name"),
                    response.getString("email"),
                    response.getString("mobile_number"),
                    response.getString("phone_number"),
                    response.getString("avatar"),
                    response.getInt("province_id"),
                    response.getInt("city_id"),
                    response.getInt("gender_id"),
                    response.getString("last_login_date"),
                    response.getString("address1"),
                    response.getString("address2"),
                    response.getInt("total_balance"),
                    response.getString("created_at"),
                    response.getString("updated_at"),
                    response.getString("share_invite_link"),
                    response.getInt("invited_users_count"),
                    response.getInt("invited_users_active_count"),
                    response.getInt("invited_users_submission_count"),
                    response.getBoolean("gift_box_available"),
                    favoritePlaces,
                    response.getString("invitation_text_share")
            ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches user info and updates only AppDataManager, touching none of this activity's views.
     * If the passed context is a MainActivity, it also calls showUserInfo on it. Network and JSON
     * errors are only printed.
     */
    public static void refreshDataAll(final Context context) {
        OkHttpUtils.get()
                .url(ApiManager.getApiGetUserInfo())
                .headers(ApiManager.getHeaders(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject ser_data = new JSONObject(response);
                            // When "result" is false, nothing is stored or redrawn.
                            if (ser_data.getBoolean("result")) {
                                parseJsonUpdateProfile(new JSONObject(ser_data.getString("data")));
                                if (context instanceof MainActivity) ((MainActivity) context).showUserInfo();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Set before the chooser opens and on every activity result. The next onPostResume then skips
     * initAppBar and updateProfile, which would otherwise overwrite text the user has typed but
     * not saved.
     */
    private boolean startPickImage = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with ViewPump so its inflation interceptors apply to this
            // activity. An exception here is only printed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_manager);
        // Binding must follow setContentView so the annotated fields resolve, and must precede
        // initListeners, which uses those fields.
        ButterKnife.bind(this);

        // Because the flag is static, a false value left by an earlier visit to this screen would
        // otherwise skip the first server fetch.
        needRefresh = true; // for first time update

        initListeners();
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is consumed once, so only the resume directly after a pick or crop skips the
        // reload.
        if (startPickImage) {
            startPickImage = false;
            // do nothing (image picking now)
        } else {
            // Runs on first display and on every later return to this screen other than a return
            // from picking.
            initAppBar();
            updateProfile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void initListeners() {
        /*===================== BTN SAVE PROFILE ====================*/
        btnProfileSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the clicked view's window token before the save
                // starts.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                saveUserProfile();
            }
        });

        /*===================== BTN NAVIGATION BACK ====================*/
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        /*===================== IMG AVATAR ====================*/
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before leaving the screen, so the onPostResume that follows the chooser
                // leaves the form untouched.
                startPickImage = true;

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        startPickImage = true; // back from the picker or the crop screen: keep the unsaved edits
        // Second stage of the avatar flow. The chooser result, handled further down, starts UCrop,
        // and UCrop's result comes back here with REQUEST_CROP.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(intent);

            // The output URI is the cache file passed to UCrop.of, so this path points at
            // SAMPLE_CROPPED_IMAGE_NAME.
            File currentAvatarPath = new File(resultUri.getPath());
            Picasso.with(ProfileManagerActivity.this).invalidate(currentAvatarPath); // each crop reuses the file name
            // The hidden view holds the bitmap that getAvatarBase64 later encodes, and the visible
            // view shows the same picture.
            Picasso.with(ProfileManagerActivity.this).load(currentAvatarPath).into(imgAvatarHide);
            Picasso.with(ProfileManagerActivity.this).load(currentAvatarPath).into(imgAvatar);

            // the avatar is uploaded together with the profile when saving
            isNewImageSelected = true;
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(intent);
            Toast.makeText(ProfileManagerActivity.this, "Image Error", Toast.LENGTH_SHORT).show();
        }

        // First stage: the chooser returned a content URI, which is cropped before it is used.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            // Get the url of the image from data
            Uri selectedImageUri = intent.getData();
            if (null != selectedImageUri) {
                UCrop.Options options = new UCrop.Options();
                options.setStatusBarColor(Color.GRAY);

                final File file = new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME);
                // Removes any earlier crop under the same name. The delete result is not checked,
                // so a missing file is fine.
                boolean deleteResult = file.delete();

                // Cleared so that no later updateProfile call fetches from the server, because
                // that fetch would load the server avatar into imgAvatar over the new preview.
                needRefresh = false;

                // Crops to a 1:1 square of at most 256 by 256 pixels. start(this) delivers the
                // result back to onActivityResult with UCrop.REQUEST_CROP.
                UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(256, 256)
                        .withOptions(options)
                        .start(this);
            } else {
                // show a message on the screen
                Toast.makeText(ProfileManagerActivity.this, "Image Error", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /*================= Header =================*/
    private void initAppBar() {
        // Positions the bar above its place by the search-bar height before it is shown and
        // animated.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));

        appBarTitle.setText("پروفایل شخصی");

        // The visibility changes and the title and back-button animations run on the main thread 5
        // ms later, after the current setup has finished.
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


    /**
     * Sends the profile only when both names contain a character other than a space. For example,
     * a first name of "   " becomes "" after replaceAll, so the "name cannot be empty" snackbar is
     * shown and no request is made.
     */
    private void saveUserProfile() {
        // The first two checks are covered by the last two, since a string with no characters
        // still has none after spaces are removed.
        if (!txtName.getText().toString().isEmpty()
                && !txtFamily.getText().toString().isEmpty()
                && !txtName.getText().toString().replaceAll(" ", "").isEmpty()
                && !txtFamily.getText().toString().replaceAll(" ", "").isEmpty()) {
            // The progress dialog is shown before the request and hidden in both onError and
            // onResponse.
            MainActivity.showProgressDialog(ProfileManagerActivity.this);
            final String first_name = txtName.getText().toString().trim();
            final String last_name = txtFamily.getText().toString().trim();
            final String address1 = txtAddress1.getText().toString().trim();
            final String address2 = txtAddress2.getText().toString().trim();
            Log.e(TAG, "saveUserProfile");
            // The avatar parameter is the data URI of a new crop, or an empty string when no
            // picture was picked.
            OkHttpUtils.post()
                    .url(ApiManager.getApiUpdateUserInfo())
                    .headers(ApiManager.getHeaders(ProfileManagerActivity.this))
                    .addParams("first_name", first_name)
                    .addParams("last_name", last_name)
                    .addParams("address1", address1)
                    .addParams("address2", address2)
                    .addParams("avatar", getAvatarBase64())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MainActivity.hideProgressDialog();
                            Toast.makeText(ProfileManagerActivity.this, "خطا در ثبت درخواست لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MainActivity.hideProgressDialog();
                            try {
                                final JSONObject profileUpdateResult = new JSONObject(response);
                                if (profileUpdateResult.getBoolean("result")) {
                                    try {
                                        // On success the server's data.message is shown. Reloading
                                        // and leaving wait until that snackbar is dismissed.
                                        Tools.showSnackBar(btnProfileSave, profileUpdateResult.getJSONObject("data").getString("message"), Snackbar.LENGTH_SHORT)
                                                .addCallback(new Snackbar.Callback() {
                                                    @Override
                                                    public void onDismissed(Snackbar transientBottomBar, int event) {
                                                        super.onDismissed(transientBottomBar, event);
                                                        // needRefresh is set so updateProfile fetches again
                                                        // and AppDataManager gets the saved values, and
                                                        // onBackPressed then closes this screen.
                                                        needRefresh = true;
                                                        try {
                                                            updateProfile();
                                                            onBackPressed();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // On a false result the server's message is shown, and if
                                        // it cannot be read a generic error text is shown instead.
                                        Tools.showSnackBar(btnProfileSave, profileUpdateResult.getJSONObject("data").getString("message"), Snackbar.LENGTH_SHORT);
                                    } catch (Exception ex) {
                                        Tools.showSnackBar(btnProfileSave, "خطا در ثبت اطلاعات", Snackbar.LENGTH_SHORT);
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                Tools.showSnackBar(btnProfileSave, "خطا در ثبت اطلاعات", Snackbar.LENGTH_SHORT);
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Tools.showSnackBar(appBarTitle, "نام یا نام خانوادگی نمیتواند خالی باشد.", Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Re-encodes the bitmap held by imgAvatarHide as JPEG at quality 100, then turns it into
     * base64 with DEFAULT flags, which insert line breaks. The result is returned as a
     * "data:image/jpeg;base64," URI. When no new picture was cropped, it returns "".
     */
    private String getAvatarBase64() {
        if (isNewImageSelected) {
            Bitmap bitmap = ((BitmapDrawable) imgAvatarHide.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String base64Image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            Log.e(TAG, "getAvatarBase64: " + base64Image);
            return "data:image/jpeg;base64," + base64Image;
        } else {
            return "";
        }
    }

    /*================= Update Profile =================*/
    private void updateProfile() {
        // The form is hidden and then shown again after 100 ms with a short landing animation, so
        // refilled values appear together.
        nestedScroll.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScroll.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing).duration(200).playOn(nestedScroll);
            }
        }, 100);

        // The form is filled from the cached UserInfo at once, so it is not empty while the
        // request is in flight.
        txtName.setText(AppDataManager.getUserInfo().getFirst_name());
        txtFamily.setText(AppDataManager.getUserInfo().getLast_name());
        txtPhoneNumber.setText(AppDataManager.getUserInfo().getMobile_number());
        txtAddress1.setText(AppDataManager.getUserInfo().getAddress1());
        txtAddress2.setText(AppDataManager.getUserInfo().getAddress2());

        // Leaves the cropped preview in place when a new picture has been chosen.
        if (!isNewImageSelected) {
            Picasso.with(ProfileManagerActivity.this).load(AppDataManager.getUserInfo().getAvatar()).into(imgAvatar);
        }

        // With needRefresh false, the cached values are final and no request is sent.
        if (!needRefresh) {
            return;
        }

        OkHttpUtils.get()
                .url(ApiManager.getApiGetUserInfo())
                .headers(ApiManager.getHeaders(ProfileManagerActivity.this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject ser_data = new JSONObject(response);
                            // On a true result the fetched data replaces the cache, the form and
                            // avatar are filled again with a placeholder shown while the picture
                            // loads, and needRefresh is cleared so the next resume uses the cache
                            // only.
                            if (ser_data.getBoolean("result")) {
                                parseJsonUpdateProfile(new JSONObject(ser_data.getString("data")));
                                txtName.setText(AppDataManager.getUserInfo().getFirst_name());
                                txtFamily.setText(AppDataManager.getUserInfo().getLast_name());
                                txtPhoneNumber.setText(AppDataManager.getUserInfo().getMobile_number());
                                txtAddress1.setText(AppDataManager.getUserInfo().getAddress1());
                                txtAddress2.setText(AppDataManager.getUserInfo().getAddress2());
                                Picasso.with(imgAvatar.getContext()).load(AppDataManager.getUserInfo().getAvatar()).placeholder(R.drawable.place_holder_list_node).into(imgAvatar);
                                needRefresh = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
