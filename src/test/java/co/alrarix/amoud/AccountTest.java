/*
 * Robolectric tests of the account tab and the invite screen, run against the test backend's
 * stored users. Each test signs in by phone through mainScreen, opens the account tab, and either
 * checks which activity a button starts (through nextStarted) or checks the invite screen's text,
 * share intent and profile dialog. The last test checks that the invite screen's running
 * animations end when the screen is destroyed.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import co.alrarix.amoud.activities.IncreaseCreditActivity;
import co.alrarix.amoud.activities.InviteActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;

/** Account tab and invite. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Every test calls backend() first and resets the stored token before it signs in through
        // mainScreen.
        backend();
        AppDataManager.setToken("");
    }

    /**
     * Waits for the exit button to be shown, which proves the account fragment's views exist and
     * the posted refresh in showTab has run.
     */
    private static MainActivity accountTab(String phone) {
        MainActivity main = AppTestSupport.mainScreen(phone);
        main.findViewById(R.id.btn_profile).performClick();
        waitFor(() -> main.findViewById(R.id.btn_4_exit) != null && main.findViewById(R.id.btn_4_exit).isShown());
        return main;
    }

    /**
     * Clicks the button and returns the class name of the next started intent; this assumes the
     * click starts an activity.
     */
    private static String started(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void accountTabShowsBalanceAndOpensItsScreens() {
        // The balance is set on the stored user before sign-in, and the tab is expected to show it
        // grouped with commas.
        backend().store.userByPhone("09121400001").addProperty("total_balance", 250000);
        MainActivity main = accountTab("09121400001");
        waitFor(() -> texts(main.findViewById(R.id.label_current_balance)).startsWith("250,000"));
        assertEquals(ProfileManagerActivity.class.getName(), started(main, R.id.btn_1_profile));
        assertEquals(IncreaseCreditActivity.class.getName(), started(main, R.id.btn_2_balance));
        // The balance button and the balance card both lead to IncreaseCreditActivity.
        assertEquals(IncreaseCreditActivity.class.getName(), started(main, R.id.balance_card));
        assertEquals(InviteActivity.class.getName(), started(main, R.id.btn_3_invite));
        main.findViewById(R.id.btn_address).performClick();
        Intent address = nextStarted();
        assertEquals(FavoritesAddressActivity.class.getName(), address.getComponent().getClassName());
        // The address screen is expected to receive MODE_NORMAL; a missing extra would read as 0.
        assertEquals(FavoritesAddressActivity.MODE_NORMAL, address.getIntExtra("mode", 0));
    }

    /** The invite screen repeats its animations 999999 times: the looper only comes idle with animations off. */
    private static InviteActivity invite(String phone) {
        MainActivity main = accountTab(phone);
        main.findViewById(R.id.btn_3_invite).performClick();
        // Set after the click and before open, because open is where the invite screen is created
        // and its animations start.
        ValueAnimator.setDurationScale(0);
        return AppTestSupport.open(nextStarted());
    }

    @Test
    public void inviteShowsStatsAndSharesTextAndLink() {
        JsonObject user = backend().store.userByPhone("09121700001");
        // A first name is set so the invite button takes the share path; the next test leaves it
        // unset.
        user.addProperty("first_name", "نیما");
        user.addProperty("invited_users_active_count", 7);
        user.addProperty("invited_users_submission_count", 4);
        InviteActivity invite = invite("09121700001");
        String content = ((android.widget.TextView) invite.findViewById(R.id.txt_content)).getText().toString();
        // The text must carry both counts set on the user, 7 and 4.
        assertTrue(content, content.contains("ثبت نام کردند : 7") && content.contains("دوستان شما : 4"));
        assertTrue(texts(invite.findViewById(R.id.txt_bottom_title)).startsWith("دوستان خود را دعوت کنید"));

        invite.findViewById(R.id.btn_invite_action).performClick();
        // Sharing goes through a chooser wrapping ACTION_SEND, whose text is the share text, a
        // blank line, then the invite link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(user.get("invitation_text_share").getAsString() + "\n\n" + user.get("share_invite_link").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteWithoutProfileNameSendsToProfile() {
        // This user has no first name, so the invite button shows the update-profile dialog, and
        // confirming it opens ProfileManagerActivity.
        InviteActivity invite = invite("09121700002");
        invite.findViewById(R.id.btn_invite_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("باید اطلاعات حساب کاربری خود را بروزرسانی کنید"));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(ProfileManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void inviteAnimationsEndWithTheScreen() {
        MainActivity main = accountTab("09121700003");
        main.findViewById(R.id.btn_3_invite).performClick();
        // Sets the scale back to 1 so the animations really run, since other tests set it to 0.
        ValueAnimator.setDurationScale(1);
        // Reads the number of running animators through reflection, before the invite screen
        // exists.
        int running = ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount");
        // created only: the looper is not run while they play
        ActivityController<InviteActivity> invite = Robolectric.buildActivity(InviteActivity.class, nextStarted()).create();
        // Destroying the created screen must bring the count back to its value from before the
        // screen was created.
        invite.destroy();
        assertEquals(running, (int) ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount"));
    }
}
