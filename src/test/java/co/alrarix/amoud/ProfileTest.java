/*
 * Checks the profile screen opened from the main screen's profile tab. profile() signs in through
 * AppTestSupport when given a phone, clicks btn_profile, waits for btn_1_profile to show, and
 * opens the started intent. Tests change the user record in the backend store and compare it with
 * the screen, or edit fields, save and read the store back. The avatar test feeds picker and crop
 * results into the activity by hand and checks the bitmap both on screen and as uploaded.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;

/** Profile: fields from the server, save, empty names, avatar pick + crop + upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        backend();
        AppDataManager.setToken("");
    }

    private static ProfileManagerActivity profile(String phone) {
        return profile(AppTestSupport.mainScreen(phone));
    }

    private static ProfileManagerActivity profile(MainActivity main) {
        main.findViewById(R.id.btn_profile).performClick();
        // The profile entry button appears only after the tab is shown, so it must exist and be
        // visible before the click.
        waitFor(() -> main.findViewById(R.id.btn_1_profile) != null && main.findViewById(R.id.btn_1_profile).isShown());
        main.findViewById(R.id.btn_1_profile).performClick();
        return AppTestSupport.open(nextStarted());
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void profileShowsServerFieldsAndSavesThem() {
        JsonObject user = backend().store.userByPhone("09121500001");
        user.addProperty("first_name", "علی");
        user.addProperty("last_name", "رضایی");
        MainActivity main = AppTestSupport.mainScreen("09121500001");
        // address1 is added after sign-in but before the screen opens, so the field can only show
        // it if the screen fetches the profile when opened.
        user.addProperty("address1", "مشهد، احمدآباد");
        ProfileManagerActivity profile = profile(main);
        waitFor(() -> field(profile, R.id.txt_address_1).getText().toString().equals("مشهد، احمدآباد"));
        assertEquals("علی", field(profile, R.id.txt_name).getText().toString());
        assertEquals("09121500001", texts(profile.findViewById(R.id.txt_phone_number)).trim());

        // The family name is typed with spaces and must be saved trimmed; address1 is sent
        // unchanged and address2 is new.
        field(profile, R.id.txt_family).setText(" کریمی ");
        field(profile, R.id.txt_address_2).setText("مشهد، سجاد");
        profile.findViewById(R.id.btn_profile_save).performClick();
        waitForText(profile, "اطلاعات شما با موفقیت ذخیره شد");
        assertEquals("کریمی", user.get("last_name").getAsString());
        assertEquals("مشهد، احمدآباد", user.get("address1").getAsString());
        assertEquals("مشهد، سجاد", user.get("address2").getAsString());
        // A successful save also closes the screen.
        waitFor(profile::isFinishing);
    }

    @Test
    public void emptyNameGetsItsMessage() {
        ProfileManagerActivity profile = profile("09121500002");
        field(profile, R.id.txt_name).setText("  ");
        field(profile, R.id.txt_family).setText("کریمی");
        // System.out is captured so the served requests can be searched, and it is restored in
        // finally even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        System.setOut(new PrintStream(served, true)); // the backend stand-in logs each request it serves
        try {
            profile.findViewById(R.id.btn_profile_save).performClick();
            waitForText(profile, "نام یا نام خانوادگی نمیتواند خالی باشد.");
        } finally {
            System.setOut(out);
        }
        // The captured log is the failure message; the blank name must stop the save before any
        // update request is sent.
        assertFalse(served.toString(), served.toString().contains("/user/info/update"));
    }

    @Test
    public void pickedImageIsCroppedShownAndUploaded() throws Exception {
        ProfileManagerActivity profile = profile("09121500003");
        field(profile, R.id.txt_name).setText("مینا");
        field(profile, R.id.txt_family).setText("احمدی");
        pickAndCrop(profile, Color.RED);
        pickAndCrop(profile, Color.BLUE); // a second crop in the session, written to the same file
        assertEquals("مینا", field(profile, R.id.txt_name).getText().toString()); // unsaved edits outlive the crop screen

        profile.findViewById(R.id.btn_profile_save).performClick();
        JsonObject user = backend().store.userByPhone("09121500003");
        // Waits for the saved avatar URL; the downloaded image must be 256 by 256 and blue at its
        // centre, so the second crop replaced the first.
        waitFor(() -> user.get("avatar").getAsString().contains("/img/avatar-"));
        try (InputStream in = new URL(user.get("avatar").getAsString()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(256, uploaded.getWidth());
            assertEquals(256, uploaded.getHeight());
            assertTrue(Color.blue(uploaded.getPixel(128, 128)) > 200 && Color.red(uploaded.getPixel(128, 128)) < 50);
        }
    }

    /** Picks a picture of the colour, crops it and waits until the avatar shows it; the screen resumes after each result. */
    private static void pickAndCrop(ProfileManagerActivity profile, int color) throws Exception {
        profile.findViewById(R.id.img_avatar).performClick();
        Intent chooser = nextStarted();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 600 by 400 picture in the cache dir is returned to the chooser as a file URI.
        File picture = new File(profile.getCacheDir(), "picked.png");
        Bitmap wide = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // onPostResume is invoked by reflection after each delivered result; the crop request is
        // read straight after, and the avatar is checked after the second call.
        ReflectionHelpers.callInstanceMethod(profile, "onPostResume");
        Intent cropRequest = nextStarted();
        assertEquals(UCropActivity.class.getName(), cropRequest.getComponent().getClassName());
        UCropActivity crop = AppTestSupport.open(cropRequest);
        // Clicks the first Button in the crop screen's tree that accepts the click, and the crop
        // must then finish with RESULT_OK.
        clickButton(crop.getWindow().getDecorView());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(profile).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        ReflectionHelpers.callInstanceMethod(profile, "onPostResume");

        RoundedImageView shown = profile.findViewById(R.id.img_avatar);
        // The shown bitmap must be 256 wide and its centre's blue channel within 30 of the chosen
        // colour, so a wide picture was cropped and scaled rather than shown as picked.
        waitFor(() -> shown.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) shown.getDrawable()).getSourceBitmap().getWidth() == 256
                && Math.abs(Color.blue(((RoundedDrawable) shown.getDrawable()).getSourceBitmap().getPixel(128, 128)) - Color.blue(color)) < 30);
        assertEquals(256, ((RoundedDrawable) shown.getDrawable()).getSourceBitmap().getHeight());
    }

    /**
     * Depth-first; returns true at the first Button whose performClick returns true, otherwise
     * keeps searching and returns false when none did.
     */
    private static boolean clickButton(android.view.View view) {
        if (view instanceof android.widget.Button) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
