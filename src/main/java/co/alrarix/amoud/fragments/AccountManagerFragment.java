/*
 * Account tab that turns five menu rows and the balance card into launches of other activities,
 * and runs sign-out. onCreateView binds the views through ButterKnife before wiring listeners, and
 * onDestroyView releases them, so the bound fields are only usable in between. Each row first
 * hides the soft keyboard. It then either opens an activity with no transition animation or, for
 * exit, shows a confirmation dialog. Confirming posts a logout request; on success the stored
 * token is cleared and the app restarts from SplashActivity. The public refreshAll reveals the
 * rows and shows the user's current balance.
 */
package co.alrarix.amoud.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.IncreaseCreditActivity;
import co.alrarix.amoud.activities.InviteActivity;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.SplashActivity;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.utils.db_tools.DB_handler;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerFragment extends Fragment {

    /* *********************************************************************************************
     * STATICS
     * ********************************************************************************************/
    private static final String TAG = "AccountManagerFragment";

    /**
     * Values for the public status field; refreshAll resets it to STATUS_IDLE.
     */
    public static final byte STATUS_SHOW_INFO = 2;
    public static final byte STATUS_IDLE = 1;

    /* *********************************************************************************************
     * VARIABLES
     * ********************************************************************************************/
    public int status = STATUS_IDLE;

    /* *********************************************************************************************
     * VIEW BINDINGS
     * ********************************************************************************************/
    Unbinder unbinder;
    /**
     * Filled from fragment_account_manager by ButterKnife.bind in onCreateView and nulled by
     * unbind in onDestroyView, so these fields hold views only between those two calls.
     */
    @BindView(R.id.btn_1_profile)
    ConstraintLayout btn1Profile;
    @BindView(R.id.btn_2_balance)
    ConstraintLayout btn2Balance;
    @BindView(R.id.btn_address)
    ConstraintLayout btnAddress;
    @BindView(R.id.btn_3_invite)
    ConstraintLayout btn3Invite;
    @BindView(R.id.btn_4_exit)
    ConstraintLayout btn4Exit;
    @BindView(R.id.label_current_balance)
    TextView labelCurrentBalance;
    @BindView(R.id.balance_card)
    CardView balanceCard;


    /* *********************************************************************************************
     * METHODS
     * ********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //initialize
        final View view = inflater.inflate(R.layout.fragment_account_manager, container, false);
        // Binding must come before initListeners, which dereferences every bound view; the
        // returned Unbinder is kept so onDestroyView can release the same bindings.
        unbinder = ButterKnife.bind(this, view);
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields after the view is destroyed; the binder throws on a second unbind,
        // so this must run once per onCreateView.
        unbinder.unbind();
    }

    private void initListeners() {

        // Tapping the balance card reuses the balance row's listener, so both hide the keyboard
        // and open the credit screen the same way.
        balanceCard.setOnClickListener(view -> btn2Balance.callOnClick());
        btn4Exit.setOnClickListener(v -> {
            // Hides any soft keyboard on the tapped view's window before the dialog opens; the
            // other rows do the same before starting their activity.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            showSignOut();

        });

        btn1Profile.setOnClickListener(view -> {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            showProfile();

        });

        btn2Balance.setOnClickListener(view -> {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            showBalance();

        });

        btn3Invite.setOnClickListener(view -> {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            showInvite();
        });

        btnAddress.setOnClickListener(view -> {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            showFavAddress();

        });

    }

    private void showProfile() {
        startActivity(new Intent(getActivity(), ProfileManagerActivity.class));
        // Passing zero for both animations switches to the new activity with no enter or exit
        // animation; the other show methods do the same.
        getActivity().overridePendingTransition(0, 0);
    }

    private void showBalance() {
        startActivity(new Intent(getActivity(), IncreaseCreditActivity.class));
        getActivity().overridePendingTransition(0, 0);
    }

    private void showInvite() {
        startActivity(new Intent(getActivity(), InviteActivity.class));
        getActivity().overridePendingTransition(0, 0);
    }

    private void showFavAddress() {

        Intent intent = new Intent(getActivity(), FavoritesAddressActivity.class);
        // Unlike the other rows, the address screen is started with an int extra, mode, set to 1.
        intent.putExtra("mode", 1);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);

    }

    /**
     * Builds a warning-style SweetAlertDialog. Cancel only dismisses it; confirm dismisses it with
     * animation and then calls signOutUser. Back and touches outside the dialog also dismiss it
     * without signing out.
     */
    private void showSignOut() {

        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("خروج از حساب");
        dialog.setContentText("آیا مایل به خروج از حساب کاربری خود هستید ؟");
        dialog.setConfirmText("بله");
        dialog.setCancelText("خیر");
        dialog.setCancelable(true);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                signOutUser();
            }
        });


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void signOutUser() {

        // The progress dialog is shown through MainActivity's static helper and hidden first thing
        // in both onError and onResponse, so every outcome of the request ends it.
        MainActivity.showProgressDialog(getContext());
        Context context = getContext(); // the failure message needs it even if the tab was left
        // Posts to the logout endpoint with the headers ApiManager builds for this context; the
        // StringCallback handles a transport failure in onError and any received body in
        // onResponse.
        OkHttpUtils.post()
                .url(ApiManager.getApiLogout())
                .headers(ApiManager.getHeaders(getContext()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        Toast.makeText(context, "خروج از حساب انجام نشد، لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();

                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a body whose result field is true counts as success. A false
                            // result shows the same failure toast as onError. A body that is not
                            // JSON, or lacks result, only prints the stack trace, and the user
                            // stays signed in.
                            if (object.getBoolean("result")) {

                                DB_handler db_handler = new DB_handler(getContext());
                                db_handler.open();
                                // Overwrites the stored token in the local database with an empty
                                // string; the database is opened and closed around this single
                                // write.
                                db_handler.setToken("");
                                db_handler.close();


                                Intent intent = new Intent(getContext(), SplashActivity.class);
                                // NEW_TASK with CLEAR_TOP starts the splash screen anew.
                                // finishAffinity then finishes this activity and those below it in
                                // the task with the same affinity, so back cannot return to the
                                // signed-in screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ActivityCompat.finishAffinity(getActivity());

                            } else {
                                Toast.makeText(context, "خروج از حساب انجام نشد، لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Resets status, then plays an entry animation on each row and on the balance card that is
     * still INVISIBLE: rows fade in from the right over 150 ms, and the card uses Landing. Views
     * that are already visible are not animated again. It needs the view bound and the fragment
     * attached to a MainActivity, whose app bar it updates.
     */
    public void refreshAll() {
        status = STATUS_IDLE;
        if (btn1Profile.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn1Profile);
        if (btn2Balance.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn2Balance);
        if (btn3Invite.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn3Invite);
        if (btn4Exit.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.FadeInRight).duration(150).playOn(btn4Exit);
        if (balanceCard.getVisibility() == View.INVISIBLE)
            YoYo.with(Techniques.Landing).playOn(balanceCard);
        // Visibility is set only after the animations are started, because the INVISIBLE checks
        // above must read each view's state from before this call.
        btn1Profile.setVisibility(View.VISIBLE);
        btn2Balance.setVisibility(View.VISIBLE);
        btn3Invite.setVisibility(View.VISIBLE);
        btn4Exit.setVisibility(View.VISIBLE);
        balanceCard.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).updateAppBar(false, "");
        // Shows the balance from AppDataManager's cached user info, in the form
        // getTotal_balance_pretty returns; nothing is fetched here.
        labelCurrentBalance.setText(AppDataManager.getUserInfo().getTotal_balance_pretty());
    }
}
