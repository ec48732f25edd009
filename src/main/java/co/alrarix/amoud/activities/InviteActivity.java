/*
 * Shows the signed-in user's invitation statistics and lets them share an invite message. onCreate
 * binds the views, then runs the app bar setup, the text building, the click listeners and the
 * image animations in that order, and each of these uses the bound view fields. The counts and the
 * share text come from AppDataManager's user info and app configuration, so those must already be
 * loaded when the screen opens. Sharing only goes ahead when the profile has a first name; with an
 * empty one the user is sent to ProfileManagerActivity instead. The two looping animations started
 * in initAnimation are stopped in onDestroy.
 */
package co.alrarix.amoud.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class InviteActivity extends AppCompatActivity {

    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.txt_bottom_title)
    TextView txtBottomTitle;
    @BindView(R.id.btn_invite_action)
    ConstraintLayout btnInviteAction;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.invite_box_img_1)
    ImageView inviteBoxImg1;
    @BindView(R.id.invite_box_img_2)
    ImageView inviteBoxImg2;
    @BindView(R.id.invite_box_img_3)
    ImageView inviteBoxImg3;

    /**
     * Wraps the base context with ViewPump so layout inflation passes through its interceptors; an
     * exception thrown while wrapping is only printed, not rethrown.
     */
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Binding must come before the init calls below, because each of them uses the annotated
        // view fields.
        ButterKnife.bind(this);

        initAppBar();
        initCore();
        initListeners();
        initAnimation();
    }

    /**
     * Builds the two-line statistics text in one SpannableStringBuilder, then sets it together
     * with the configured invitation description. spanStart records where each new piece begins,
     * so each style covers only the text appended after that point.
     */
    private void initCore() {

        //Make Different Span Color
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4c9fff"));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#1f9e45"));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#a85630"));


        SpannableStringBuilder ssb = new SpannableStringBuilder();

        //Append First Part with Span
        ssb.append("دوستان شما که در آمود ثبت نام کردند : ");
        // spanStart marks where the count begins. For example, if the label were 38 characters
        // long it would be 38, so the bold span below covers 0 to 38 and the colour span later
        // covers the count and its newline from 38 onward.
        int spanStart = ssb.length();

        // make "Invited Users" bold
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // make "number of Invited Users" blue
        ssb.append(String.valueOf(AppDataManager.getUserInfo().getInvited_users_active_count()));
        ssb.append("\n");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from taking on this
        // colour, which is why the second label is not coloured.
        ssb.setSpan(blueSpan, spanStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Append Second Part with Span
        spanStart = ssb.length();
        ssb.append("سفارشات ثبت شده توسط دوستان شما : ");
        ssb.setSpan(new StyleSpan(Typeface.BOLD), spanStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStart = ssb.length();
        // The submission count and its newline get the second colour span, using the same
        // spanStart pattern as the first count.
        ssb.append(String.valueOf(AppDataManager.getUserInfo().getInvited_users_submission_count()));
        ssb.append("\n");
        ssb.setSpan(greenSpan, spanStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Bind it!
        txtContent.setText(ssb);
        txtBottomTitle.setText(AppDataManager.getAppConfigure().getStrings().getInvitation_description());
    }

    /**
     * Handles to the looping animations, kept so onDestroy can stop them; both are assigned in
     * initAnimation during onCreate.
     */
    private YoYo.YoYoString blink2, blink3;

    private void initAnimation() {
        // One image fades out and the other fades in, each repeating 999999 times in REVERSE mode,
        // so the two keep alternating while the screen is open; the first box image is not
        // animated.
        blink2 = YoYo.with(Techniques.FadeOut).repeat(999999).repeatMode(ValueAnimator.REVERSE).playOn(inviteBoxImg2);
        blink3 = YoYo.with(Techniques.FadeIn).repeat(999999).repeatMode(ValueAnimator.REVERSE).playOn(inviteBoxImg3);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating animators so they do not keep running on the views of a destroyed
        // activity.
        blink2.stop();
        blink3.stop();
        super.onDestroy();
    }

    private void initListeners(){


        //Back Button
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any open soft keyboard, using the back button's window token, before
                // leaving.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(appBarBtnBack.getWindowToken(), 0);
                onBackPressed();
            }
        });

        //Invite Button
        btnInviteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty first name is treated as an incomplete profile, and sharing is blocked
                // until it is filled in.
                if(AppDataManager.getUserInfo().getFirst_name().equals(""))
                {
                    SweetAlertDialog pDialog = new SweetAlertDialog(InviteActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("پروفایل شخصی");
                    pDialog.setContentText("جهت ارسال کد اشتراک گذاری باید اطلاعات حساب کاربری خود را بروزرسانی کنید");
                    pDialog.setConfirmText("باشه");
                    // The dialog cannot be cancelled, so its confirm button is the only way to
                    // close it, and that button leads to the profile screen.
                    pDialog.setCancelable(false);
                    pDialog.show();


                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Dismisses the dialog, then opens ProfileManagerActivity with a fade;
                            // this activity stays underneath it on the back stack.
                            pDialog.dismiss();
                            startActivity(new Intent(InviteActivity.this, ProfileManagerActivity.class));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }
                else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The share body is the invitation text, two newlines, then the link; for
                    // example, text "Join us" and link L give "Join us", a blank line, then L.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, AppDataManager.getUserInfo().getInvitation_text_share() + "\n\n" + AppDataManager.getUserInfo().getShare_invite_link());
                    // Wrapping the intent in a chooser makes the app picker appear on every tap.
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }

            }
        });
    }

    private void initAppBar(){
        // Moves the app bar up by the main_app_bar_search_height dimension, converted to pixels.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarTitle.setText("دعوت دوستان");
        // Posting with a 5 ms delay runs the reveal on the main thread after onCreate has
        // returned. The back button and title are made visible there, just before their entrance
        // animations start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appBarBtnBack.setVisibility(View.VISIBLE);
                appBarTitle.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown)
                        .duration(400)
                        .playOn(appBarTitle);
                YoYo.with(Techniques.FadeInRight)
                        .playOn(appBarBtnBack);
            }
        },5);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0,0 turns off the exit transition, so the screen closes without animation.
        overridePendingTransition(0,0);
    }
}
