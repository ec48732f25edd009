/*
 * Shows four support contact entries from the app configuration and turns taps on them into
 * outside intents: dialing two phone numbers, opening a web site, composing an email, and opening
 * Telegram and Instagram links. onCreate sets the layout and binds views first, then fills the
 * texts, moves the app bar and registers listeners; any use of a bound field before binding would
 * hit null. Each click reads the configuration again at tap time instead of reusing the displayed
 * text. Leaving the screen, by the app bar arrow or the system back key, ends with a fade
 * animation.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SupportActivity extends AppCompatActivity {

    private static final String TAG = "ServiceInfoActivity";
    /**
     * Set to this at the start of onCreate and read only in onBackPressed.
     */
    private SupportActivity instance;
    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.cl_node1)
    ConstraintLayout clNode1;
    @BindView(R.id.cl_node2)
    ConstraintLayout clNode2;
    @BindView(R.id.cl_node3)
    ConstraintLayout clNode3;
    @BindView(R.id.cl_node4)
    ConstraintLayout clNode4;
    @BindView(R.id.btn_telegram)
    ConstraintLayout btnTelegram;
    @BindView(R.id.btn_insta)
    ConstraintLayout btnInsta;

    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;

    @Override
    protected void attachBaseContext(Context newBase) {

        try {
            // Wraps the base context with ViewPump so view inflation passes through its
            // interceptors. If wrapping throws, the exception is only printed and not rethrown.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Must follow setContentView, because the binding searches the window's view tree that the
        // layout has just filled.
        ButterKnife.bind(this);

        // Each label is found inside its own node container, so the id resolves within that
        // subtree only.
        TextView cl_1 = clNode1.findViewById(R.id.tv_cl_node1);
        cl_1.setText(AppDataManager.getAppConfigure().getSupport().getCall_number_1());

        TextView cl_2 = clNode2.findViewById(R.id.tv_cl_node2);
        cl_2.setText(AppDataManager.getAppConfigure().getSupport().getSite());

        TextView cl_3 = clNode3.findViewById(R.id.tv_cl_node3);
        cl_3.setText(AppDataManager.getAppConfigure().getSupport().getEmail());

        TextView cl_4= clNode4.findViewById(R.id.tv_cl_node4);
        cl_4.setText(AppDataManager.getAppConfigure().getSupport().getCall_number_2());

        // Moves the app bar up by the search bar height in pixels. For example, a 56dp dimension
        // at density 3 gives 168, so the bar's top sits at y = -168.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarBtnBack.setVisibility(View.VISIBLE);

        initListeners();
    }

    private void initListeners() {

        // Routes the arrow through onBackPressed so it gets the same fade transition as the system
        // back key.
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clNode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number =
                        AppDataManager.getAppConfigure().getSupport().getCall_number_1();
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // Uri.fromParts treats the number as the scheme-specific part and escapes
                // characters that would otherwise break the tel URI.
                Intent call = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", number, null));
                startActivity(call);

            }
        });

        clNode4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number =
                        AppDataManager.getAppConfigure().getSupport().getCall_number_2();
                Intent call = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", number, null));
                startActivity(call);

            }
        });

        clNode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site =
                        AppDataManager.getAppConfigure().getSupport().getSite();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://"+site;
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });

        clNode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the choice to apps that declare they handle
                // email messages.
                email.setType("message/rfc822");
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // EXTRA_EMAIL takes an array of addresses; here it holds the single configured
                // support address.
                email.putExtra(Intent.EXTRA_EMAIL  , new String[]{AppDataManager.getAppConfigure().getSupport().getEmail()}); // Email
                email.putExtra(Intent.EXTRA_SUBJECT, ""); // Subject
                email.putExtra(Intent.EXTRA_TEXT   , ""); // Body
                // createChooser shows the app picker on every tap, even when a default email app
                // exists. Its title is a Persian prompt asking which app to send the email with.
                startActivity(Intent.createChooser(email, "ارسال ایمیل توسط ..."));
            }
        });

        btnTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the site entry, the Telegram link is parsed exactly as configured, so it
                // must carry its own scheme for any app to match it.
                String url =
                        AppDataManager.getAppConfigure().getSupport().getTelegram();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        btnInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled the same way as Telegram: the Instagram value must be a full URI
                // including its scheme.
                String url =
                        AppDataManager.getAppConfigure().getSupport().getInstagram();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade. It is called right after the finishing
        // back press, which is when the override takes effect.
        instance.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
