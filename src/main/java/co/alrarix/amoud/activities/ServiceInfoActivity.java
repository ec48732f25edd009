/*
 * Shows a subcategory's image, title and description, then fetches its request form and opens
 * RegisterContractActivity with the result. onCreate reads the subcategory id from the "SUB_ID"
 * extra and searches AppDataManager's category tree for it. It takes the form id from the first
 * entry of the static RegisterContractActivity.selectedServices, and leaves at once when that list
 * is empty. The submit button checks the profile's first name: an empty one opens a dialog leading
 * to ProfileManagerActivity, otherwise the form is requested over HTTP and the raw JSON is
 * forwarded.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import co.alrarix.amoud.activities.account.ProfileManagerActivity;
import co.alrarix.amoud.model.Category;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfoActivity extends AppCompatActivity {

    private static final String TAG = "ServiceInfoActivity";
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    private int subCategoryId;
    /**
     * Set from the first selected service rather than from the matched subcategory; it stays 0
     * when no subcategory matches, and the submit button then requests form 0.
     */
    private int formId;
    /**
     * Self reference, used as the Context inside anonymous listeners and HTTP callbacks where this
     * would mean the inner class.
     */
    private ServiceInfoActivity instance;

    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with ViewPump so views inflated by this activity pass through
            // its interceptors; an exception is only printed.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so every later listener sees a non-null instance.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);
        // Must follow setContentView, because binding looks the annotated ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Returning here skips reading extras and installing listeners, so a finished activity
        // never reaches the search below.
        if (RegisterContractActivity.selectedServices.isEmpty()) {
            finish();
            return;
        }
        // Bundle.getInt returns 0 for a missing "SUB_ID", which then matches only a subcategory
        // whose id is 0.
        subCategoryId = getIntent().getExtras().getInt("SUB_ID");
        // The "SERVICE_LIST" extra is only logged here; nothing else reads it.
        Log.e(TAG, "onCreate: " + getIntent().getExtras().getIntegerArrayList("SERVICE_LIST"));

        initListeners();
        // The break leaves just the inner loop, so later categories are still scanned and a later
        // match with the same id overwrites the views and formId.
        for (int i = 0; i < AppDataManager.getCategories().size(); i++) {
            for (int j = 0; j < AppDataManager.getCategories().get(i).getSubCategories().size(); j++) {
                if (AppDataManager.getCategories().get(i).getSubCategories().get(j).getId() == subCategoryId) {
                    formId = RegisterContractActivity.selectedServices.get(0).getForm_id();
                    txtDescription.setText(AppDataManager.getCategories().get(i).getSubCategories().get(j).getDescription());
                    txtTitle.setText(AppDataManager.getCategories().get(i).getSubCategories().get(j).getTitle());
                    // An empty filename shows the placeholder resource directly; otherwise Picasso
                    // shows it while loading and fit() scales the image to the ImageView.
                    if (!AppDataManager.getCategories().get(i).getSubCategories().get(j).getFilename().equals("")) {
                        Picasso.with(imgTitle.getContext())
                                .load(AppDataManager.getCategories().get(i).getSubCategories().get(j).getFilename())
                                .placeholder(R.drawable.place_holder_list_node)
                                .fit()
                                .into(imgTitle);
                    } else {
                        imgTitle.setImageResource(R.drawable.place_holder_list_node);
                    }
                    break;
                }
            }
        }

        initAppBar();
    }

    private void initAppBar() {
        // Main app bar
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        appBarBtnBack.setVisibility(View.VISIBLE);
        appBarBtnSearch.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the formId field at click time, so it uses the value onCreate settled on.
                getServiceQuestions(formId);
            }
        });

        appBarBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(instance, SearchActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void getServiceQuestions(int formId) {
        // An empty first name blocks the request entirely; no network call is made on this branch.
        if (AppDataManager.getUserInfo().getFirst_name().equals("")) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(instance, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0634\u062e\u0635\u06cc");
            pDialog.setContentText("\u062c\u0647\u062a \u062b\u0628\u062a \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627\u06cc\u062f \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u06a9\u0646\u06cc\u062f");
            pDialog.setConfirmText("\u0628\u0627\u0634\u0647");
            // Not cancelable, so the only way out is the confirm button, which dismisses the
            // dialog and opens the profile manager.
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    pDialog.dismiss();
                    startActivity(new Intent(instance, ProfileManagerActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        } else {
            // Shown before the request; both onError and onResponse hide it first, so every
            // outcome clears it.
            MainActivity.showProgressDialog(instance);
            // GET on the form URL built from formId, sending the headers ApiManager builds for
            // this context.
            OkHttpUtils
                    .get()
                    .url(ApiManager.getApiGetForm(formId))
                    .headers(ApiManager.getHeaders(instance))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MainActivity.hideProgressDialog();
                            Toast.makeText(instance, "خطا در دریافت فرم درخواست", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MainActivity.hideProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A true "result" forwards the whole response string; false shows
                                // data.message; a missing key throws JSONException, which shows
                                // the same toast as a network error.
                                if (jsonObject.getBoolean("result")) {
                                    // Go to RegisterContractActivity
                                    startRegisterContract(response);
                                } else {
                                    Toast.makeText(instance, jsonObject.getJSONObject("data").getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException je) {
                                Toast.makeText(instance, "خطا در دریافت فرم درخواست", Toast.LENGTH_SHORT).show();
                                je.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void startRegisterContract(String serializedForms) {
        try {
            JSONObject jsonObject = new JSONObject(serializedForms);
            // The response is parsed again and "result" is checked once more before navigating, so
            // this method does nothing when given a false or unparsable payload.
            if (jsonObject.getBoolean("result")) {
                Intent intent = new Intent(instance, RegisterContractActivity.class);
                // Passes the raw JSON, the title currently shown and formId under the keys "JSON",
                // "TITLE" and "ID".
                intent.putExtra("JSON", serializedForms);
                intent.putExtra("TITLE", txtTitle.getText().toString());
                intent.putExtra("ID", formId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
