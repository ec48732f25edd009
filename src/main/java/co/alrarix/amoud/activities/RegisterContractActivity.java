/*
 * Drives a multi-step request form. The question payload from the launching intent is parsed into
 * mainQuestions, and each question becomes one step. A step is drawn as a list of typed input rows
 * or, when its first field is a date, as a Persian date panel. Row listeners write answers
 * straight into the shared FieldQuestion objects. canNext checks the current step before
 * nextProgressBtn advances, and updateQuestion redraws whatever step currentStep names. After the
 * last question a summary is built, and any question can be reopened from it; a further Next posts
 * all answers with the selected service ids and shows the returned tracking code.
 */
package co.alrarix.amoud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.lib.colordialog.PromptDialog;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.MapPickerResult;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.fragments.RequestsFragment;
import co.alrarix.amoud.model.Category;
import co.alrarix.amoud.model.FieldQuestion;
import co.alrarix.amoud.model.MainQuestion;
import co.alrarix.amoud.model.RegisterFields;
import co.alrarix.amoud.model.RegisterForm;
import co.alrarix.amoud.model.RegisterFormAnswer;
import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.rakshakhegde.stepperindicator.StepperIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import net.igenius.customcheckbox.CustomCheckBox;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

public class RegisterContractActivity extends AppCompatActivity {
    /**
     * The tag is cut to 23 characters, the longest log tag that older Android releases accept.
     */
    private static final String TAG = "RegisterContractActivit";
    /**
     * Services chosen before this screen. It is static and this class only reads it, so it must
     * already hold at least one entry when onCreate runs. initMainQuestions takes the form id from
     * element 0, the summary header lists every entry, and submitAnswers sends every id.
     */
    public static ArrayList<Category.Service> selectedServices = new ArrayList<>();
    /**
     * Field kind codes compared with each field's field_type_id from the payload. They also serve
     * as RecyclerView view types, so onCreateViewHolder and onBindViewHolder both switch on these
     * values.
     */
    private final short NODE_TYPE_1_NUMBER = 1;
    private final short NODE_TYPE_2_TEXT = 2;
    private final short NODE_TYPE_3_BIG_TEXT = 3;
    private final short NODE_TYPE_4_CHECK_BOX = 4;
    private final short NODE_TYPE_5_RADIO = 5;
    private final short NODE_TYPE_6_FILE = 6;
    private final short NODE_TYPE_7_PICTURE = 7;
    private final short NODE_TYPE_8_EMAIL = 8;
    private final short NODE_TYPE_9_NATIONAL_CODE = 9;
    private final short NODE_TYPE_10_PHONE = 10;
    private final short NODE_TYPE_11_CELLPHONE = 11;
    private final short NODE_TYPE_12_SUBMISSION_DATE = 12;
    private final short NODE_TYPE_13_SUBMISSION_TIME = 13;
    private final short NODE_TYPE_14_SUBMIT_ADDRESS = 14;
    private final short NODE_TYPE_15_BIG_TEXT_OPTIONAL = 15;
    /**
     * Panel for a step whose first field is a date. showDatePicker reveals it, and updateQuestion
     * hides it at the start of every question redraw.
     */
    @BindView(R.id.type_date)
    View type_date;

    /**
     * Panel holding the field list of the current step. canNext shakes an empty row only while
     * this panel is visible.
     */
    @BindView(R.id.type_main1)
    View type_main1;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.txt_day)
    TextView txtDay;
    @BindView(R.id.txt_mount)
    TextView txtMount;
    @BindView(R.id.txt_year)
    TextView txtYear;
    @BindView(R.id.btn_next)
    TextView btnNext;
    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.btn_date_picker)
    ImageView btnDatePicker;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_img_logo_1)
    ImageView appBarImgLogo1;
    @BindView(R.id.app_bar_img_logo_2)
    ImageView appBarImgLogo2;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    /**
     * Panel shown only after a successful submit. While it is visible, onBackPressed ignores the
     * back key.
     */
    @BindView(R.id.type_submitted)
    View type_submitted;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.btn_question_submitted)
    TextView btnQuestionSubmitted;
    @BindView(R.id.txt_title_line_1)
    ConstraintLayout txtTitleLine1;
    @BindView(R.id.txt_title_line_2)
    ConstraintLayout txtTitleLine2;
    @BindView(R.id.txt_title_submitted)
    TextView txtTitleSubmitted;
    /**
     * Summary panel. Its visibility tells updateQuestion whether a visit to the summary step
     * should build the summary or submit, and its alpha gates submitAnswers.
     */
    @BindView(R.id.type_snapshot)
    View type_snapshot;
    @BindView(R.id.snapshot_list)
    RecyclerView listSnapshot;
    @BindView(R.id.date_time_scroll)
    NestedScrollView listDateTimePicker;
    /**
     * One entry per question step, in payload order. Index currentStep selects the step on screen,
     * and each field's answer string is the single store of input that validation, summary and
     * submit all read.
     */
    ArrayList<MainQuestion> mainQuestions = new ArrayList<>();
    /**
     * Backing list of RecyclerViewAdapter. It is refilled with the current step's FieldQuestion
     * objects themselves, so rows and mainQuestions share the same items.
     */
    ArrayList<FieldQuestion> fList = new ArrayList<>();
    /**
     * Radio checkboxes of the current step, in bind order. updateQuestion clears it before each
     * redraw so the radio handler can uncheck siblings by index.
     */
    ArrayList<CustomCheckBox> checkBoxes = new ArrayList<>();
    /**
     * Rows of the summary: a services header with id -1 when any service is selected, followed by
     * every question. generateSubmitJson rebuilds it.
     */
    ArrayList<MainQuestion> snapshotAnswerFields = new ArrayList<>();
    /**
     * Question titles that the summary marks with a warning icon. Each is compared with a summary
     * row's content.
     */
    ArrayList<String> wrongValues = new ArrayList<>();
    /**
     * Number of questions in the payload. currentStep runs from 0 to totalSteps, and the value
     * totalSteps itself means the summary step.
     */
    private int totalSteps = 0;
    private int currentStep = 0;
    /**
     * This activity, used as the Context inside anonymous listeners and the delayed navigation
     * runnable.
     */
    private RegisterContractActivity instance;
    private String json;
    /**
     * Server date. onDateSet compares it with a zero-padded year-month-day string joined by
     * dashes, so only a value in that exact form can ever mark today.
     */
    private String current_date;
    /**
     * Server time. Only the text before the first colon is used, parsed as the current hour for
     * the time-slot checks.
     */
    private String current_time;
    /**
     * Summary rows fade in their status views only when this is above zero.
     */
    private int totalSubmitRequestTry = 0;
    /**
     * True while a question reopened from the summary is being edited. Next then returns straight
     * to the summary and Back stays disabled.
     */
    private boolean editFieldMode = false;
    /**
     * True when the picked date equals current_date. Time rows whose hour is not ahead of the
     * current hour are then disabled, and refreshListViewer requires some hour to remain.
     */
    private boolean isTodaySelected = false;
    /**
     * Form id used in the submit URL and the request body. It stays -1 if selectedServices is
     * empty.
     */
    private int formID = -1;
    /**
     * Epoch seconds of the last onPause. The value 0 means the activity has not been paused yet,
     * and onResume skips its idle check then.
     */
    private long lastOnline = 0;
    /**
     * Static flag set when the user leaves through the submitted-screen button, so the delayed
     * automatic navigation after submit does nothing. onCreate resets it for each new instance.
     */
    private static boolean finished = false;

    /**
     * Recreated each time the summary is shown.
     */
    private SnapshotViewAdapter snapshotViewAdapter;

    @Override
    protected void onPause() {
        super.onPause();
        // Store the pause time in whole seconds so onResume can measure the idle time in the same
        // unit.
        lastOnline = System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lastOnline != 0) {
            // Restart the app from the splash screen in two cases: more than 120 seconds passed
            // since the pause, or the clock now reads earlier than the pause time. finishAffinity
            // closes this task's activities, so the partly filled form is dropped. Example: paused
            // at 1000 and resumed at 1121 gives 121, which restarts; resumed at 1120 the form
            // continues.
            if (System.currentTimeMillis() / 1000 - lastOnline > 120 || System.currentTimeMillis() / 1000 - lastOnline < 0) {
                startActivity(new Intent(RegisterContractActivity.this, SplashActivity.class));
                ActivityCompat.finishAffinity(RegisterContractActivity.this);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context so ViewPump takes part in view inflation. An exception here
            // is only logged.
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance is set before anything else so that every listener created later in onCreate
        // captures it.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_contract);
        ButterKnife.bind(this);

        // Clear the static flag left by an earlier instance. Otherwise the delayed navigation
        // after this instance's submit would be skipped.
        finished = false;

        // Both extras are required: getExtras() must be non-null, and "JSON" carries the whole
        // form payload that initMainQuestions parses.
        json = getIntent().getExtras().getString("JSON");
        appBarTitle.setText(getIntent().getExtras().getString("TITLE"));
        appBarTitle.setVisibility(View.VISIBLE);
        // Moves the app bar up by the search-bar height, shifting that part of it above the
        // visible area.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));
        // Parsing fills mainQuestions and totalSteps, and the stepper, the buttons and the first
        // draw below all depend on them.
        initMainQuestions(json);
        // A payload with fewer than two questions is reported with a toast and the activity is
        // finished. This includes a failed parse that leaves totalSteps at 0.
        if (totalSteps < 2) {
            Toast.makeText(instance, "خطا در دریافت فرم درخواست", Toast.LENGTH_SHORT).show();
            finish();

        }
        // The indicator gets one step per question. At the summary, currentStep equals totalSteps.
        initStepperBar(totalSteps);
        setStepperValue(currentStep);
        initListeners();

        initDatePicker();
        // First draw of step 0. The back button view is passed only to supply a window token for
        // hiding the keyboard.
        updateQuestion(findViewById(R.id.btn_back));
    }

    private void initMainQuestions(String json) {
        mainQuestions.clear();
        try {
            // The form id comes from the first selected service. An empty list throws; the
            // exception is logged and the activity is finished, but parsing below still runs.
            formID = selectedServices.get(0).getForm_id();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        try {
            // Only a payload whose "result" is true is parsed. Otherwise mainQuestions stays empty
            // and totalSteps keeps its previous value, which is 0 on first use.
            if (new JSONObject(json).getBoolean("result")) {
                // getString coerces a nested object to its JSON text, so "data" may arrive either
                // as an object or as a string holding JSON.
                JSONObject data = new JSONObject(new JSONObject(json).getString("data"));

                current_time = data.getString("current_time");
                current_date = data.getString("current_date");

                // Each element of "questions" becomes one step. Example: three questions with 2, 1
                // and 4 fields give totalSteps 3 and three entries in mainQuestions.
                JSONArray jsonArray = data.getJSONArray("questions");
                totalSteps = jsonArray.length();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONArray fields = object.getJSONArray("fields");
                    ArrayList<FieldQuestion> list = new ArrayList<>();
                    for (int j = 0; j < fields.length(); j++) {
                        JSONObject field = fields.getJSONObject(j);
                        ArrayList<String> values = new ArrayList<>();
                        // "values" is optional. For time fields its first entry is later read as
                        // an hour; other kinds only carry it along.
                        if (field.has("values")) {
                            JSONArray valueArray = field.getJSONArray("values");
                            for (int q = 0; q < valueArray.length(); q++) {
                                values.add(valueArray.getString(q));
                            }
                        }
                        // Every field starts with an empty answer, which canNext treats as
                        // unanswered for the required kinds.
                        list.add(new FieldQuestion(field.getInt("id"), field.getString("content"), field.getInt("question_id"), field.getInt("field_type_id"), values, ""));

                    }

                    MainQuestion mainQuestion = new MainQuestion(object.getInt("id"), object.getString("content"), list);

                    mainQuestions.add(mainQuestion);
                    Log.e(TAG, "initMainQuestions: count is : " + (i + 1));

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void submitAnswers(View v) {
        // Sending is allowed only while the summary panel is at full opacity, so a tap before it
        // has landed does nothing.
        if (type_snapshot.getAlpha() != 1)
            return;
        Gson gson = new Gson();
        ArrayList<RegisterFormAnswer> registerFormAnswers = new ArrayList<>();
        // Answers are rebuilt in payload order: one RegisterFormAnswer per question, holding each
        // field's id and answer as strings.
        for (int i = 0; i < mainQuestions.size(); i++) {
            ArrayList<RegisterFields> registerFields = new ArrayList<>();
            for (int y = 0; y < mainQuestions.get(i).getFields().size(); y++) {
                registerFields.add(new RegisterFields(mainQuestions.get(i).getFields().get(y).getId()+"", mainQuestions.get(i).getFields().get(y).getAnswer()));
            }
            registerFormAnswers.add(new RegisterFormAnswer(mainQuestions.get(i).getId()+"",registerFields));
        }

        // Every selected service id is sent, not only the first one that supplied formID.
        ArrayList<Integer> serviceIDs = new ArrayList<>();
        for (int i = 0; i < selectedServices.size(); i++) {
            serviceIDs.add(selectedServices.get(i).getId());
        }
        // Gson serialises the whole RegisterForm, and the result is posted as the single form
        // parameter "form_data".
        String requestJSON = gson.toJson(new RegisterForm(formID+"", registerFormAnswers, serviceIDs));

        // Each branch of both callbacks hides this progress dialog again.
        MainActivity.showProgressDialog(instance);
        String url = ApiManager.getApiSubmitRegisterForm(formID);
        OkHttpUtils.post().url(url).headers(ApiManager.getHeaders(instance)).addParams("form_data", requestJSON).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure leaves the user on the summary with all answers intact, so
                // Next can send again.
                Tools.showSnackBar(v, "خطا در ثبت درخواست", Snackbar.LENGTH_SHORT);
                MainActivity.hideProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the form panels and back controls are hidden, and the submitted
                    // panel with the tracking code takes their place.
                    if (object.getBoolean("result")) {
                        appBarBtnBack.setVisibility(View.INVISIBLE);
                        JSONObject data = new JSONObject(object.getString("data"));
                        type_date.setVisibility(View.INVISIBLE);
                        type_main1.setVisibility(View.INVISIBLE);
                        MainActivity.hideProgressDialog();
                        // After ten seconds the user is sent to MainActivity with the same reset
                        // and intent as the submitted button's handler. The runnable returns early
                        // if that button already set finished, and any exception it raises is only
                        // logged.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(finished)return;
                                    RequestsFragment.firstTimeLoaded = false;
                                    Intent intent = new Intent(instance, MainActivity.class);
                                    intent.putExtra("IS_ONLINE",true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },10000);
                        // trackingCode must be an integer inside data. Otherwise the JSONException
                        // handler below shows an error toast and finishes the activity.
                        txtTitleSubmitted.setText("کد پیگیری : " + data.getInt("trackingCode"));
                        type_submitted.setVisibility(View.VISIBLE);
                        appBarTitle.setVisibility(View.INVISIBLE);
                        btnBack.setVisibility(View.GONE);
                        btnNext.setVisibility(View.GONE);

                    } else {
                        // A false result keeps the summary visible so the user can try again. The
                        // attached snackbar callback reacts to nothing.
                        MainActivity.hideProgressDialog();
                        Tools.showSnackBar(v, "ثبت درخواست انجام نشد", Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                            }

                            @Override
                            public void onShown(Snackbar snackbar) {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or that lacks the expected keys, closes
                    // the form with an error toast.
                    MainActivity.hideProgressDialog();
                    Toast.makeText(instance, "خطا در ثبت درخواست", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }

            }
        });

    }

    private void initStepperBar(int totalSteps) {
        stepper.setStepCount(totalSteps);
    }

    private void setStepperValue(int currentStep) {
        stepper.setCurrentStep(currentStep);

    }

    /**
     * Wires the app-bar and navigation buttons. onCreate calls this once, after the questions are
     * parsed.
     */
    private void initListeners() {
        appBarImgLogo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home logo asks for confirmation first, because leaving discards every answer
                // held in mainQuestions.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(instance, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                sweetAlertDialog.setTitleText("خانه");
                sweetAlertDialog.setContentText("با برگشت به صفحه اصلی اطلاعات ثبت شده از دست می رود ");
                sweetAlertDialog.setConfirmText("باشه");
                sweetAlertDialog.setCancelText("بیخیال");
                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.show();
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(new Intent(instance, MainActivity.class));
                        // finishAffinity closes this activity and those below it in the task, so
                        // MainActivity is the only screen left.
                        ActivityCompat.finishAffinity(RegisterContractActivity.this);
                    }
                });
            }
        });
        // Next and Back both go through canNext and updateQuestion, so the button taps and the
        // back key share one path.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextProgressBtn(v);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackProgressBtn(v);
            }
        });
        btnQuestionSubmitted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating so the delayed runnable scheduled in submitAnswers returns
                // without starting MainActivity a second time.
                finished = true;
                RequestsFragment.firstTimeLoaded = false;
                Intent intent = new Intent(instance, MainActivity.class);
                intent.putExtra("IS_ONLINE",true);
                // With CLEAR_TOP, an existing MainActivity is brought forward and the activities
                // above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-bar back button leaves the form at once, without stepping back through
                // the questions.
                finish();
            }
        });


    }

    private void updateQuestion(View v) {
        Log.e(TAG, "Current step : " + currentStep + "    ||    total step : " + totalSteps +
                "            |         " + currentStep + "/" + totalSteps);
        try {

            // Hide the keyboard so it does not cover the next step. Failures are only logged.
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (v != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshButtons();
        // Radio checkboxes of the previous step are dropped; binds for the new step refill the
        // list.
        checkBoxes.clear();

        setStepperValue(currentStep);
        // Indices 0 to totalSteps-1 are questions; the index totalSteps is the summary step.
        if (currentStep < totalSteps) {
            // All four panels are hidden first, so exactly one is made visible below.
            btnNext.setText(R.string.register_contract);
            type_main1.setVisibility(View.INVISIBLE);
            type_date.setVisibility(View.INVISIBLE);
            type_snapshot.setVisibility(View.INVISIBLE);
            type_submitted.setVisibility(View.INVISIBLE);

            txtTitle.setText(mainQuestions.get(currentStep).getContent());


            // Only the first field's kind decides the layout. A date there sends the whole step to
            // the date panel; otherwise the fields are listed.
            if (mainQuestions.get(currentStep).getFields().get(0).getField_type_id() != NODE_TYPE_12_SUBMISSION_DATE) {
                type_main1.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft)
                        .duration(300)
                        .playOn(type_main1);
                fList.clear();
                // fList receives the same FieldQuestion objects, so edits in the rows land in
                // mainQuestions.
                fList.addAll(mainQuestions.get(currentStep).getFields());
                refreshListViewer();
            } else {
                ((TextView)type_main1.findViewById(R.id.title)).setText(mainQuestions.get(currentStep).getContent());
                showDatePicker();
            }
            refreshButtons();
        } else {
            refreshButtons();
            // At the summary step, the first visit builds and shows the summary, and a visit with
            // it already visible submits. Example: Next on the last question raises currentStep to
            // totalSteps and shows the summary; the next Next keeps currentStep there and sends.
            if (type_snapshot.getVisibility() == View.INVISIBLE) {
                showFormSnapshot();
            } else {
                submitAnswers(type_main1);
            }
        }
    }

    private void refreshButtons() {
        // Defaults are restored first, then overridden for the summary step and for edit mode in
        // that order, so edit mode wins.
        btnNext.setText(getResources().getString(R.string.register_contract));
        btnBack.setText(getResources().getString(R.string.register_contract_2));
        btnNext.setBackground(getResources().getDrawable(R.drawable.btn_type_3_3));
        btnBack.setBackground(getResources().getDrawable(R.drawable.btn_type_2_5));
        // Back is disabled on the first question, where no previous step exists.
        if (currentStep > 0) {
            btnBack.setEnabled(true);
        } else {
            btnBack.setEnabled(false);
        }

        // On the summary step both buttons switch to their summary labels and backgrounds.
        if (currentStep == totalSteps) {
            btnNext.setText(getResources().getString(R.string.register_contract_3));
            btnBack.setText(getResources().getString(R.string.register_contract_4));
            btnNext.setBackground(getResources().getDrawable(R.drawable.btn_type_3_2));
            btnBack.setBackground(getResources().getDrawable(R.drawable.btn_type_2_2));
        }

        // Edit mode replaces the Next label and disables Back. Saving, which returns to the
        // summary, is then the only way forward.
        if (editFieldMode) {
            btnNext.setText("ثبت تغییرات");
            btnBack.setEnabled(false);
        }
    }

    private void refreshListViewer() {

        // A fresh adapter is made for each step, so every row binds from scratch against the
        // current step.
        list.invalidate();
        list.setAdapter(new RecyclerViewAdapter(instance, fList));
        list.setLayoutManager(new LinearLayoutManager(instance));

        // when today is selected, at least one field's hour must still be ahead of the current time
        boolean anyHourAhead = true;
        try {
            if (isTodaySelected) {
                anyHourAhead = false;
                // Each field's first value is parsed as an hour and compared with the hour of
                // current_time. Example: at "14:30", values 10, 14 and 18 pass because 18 > 14;
                // with only 10 and 14, no hour is ahead. This runs for every listed step while
                // today is picked, not only for time steps.
                for (int i = 0; i < mainQuestions.get(currentStep).getFields().size(); i++) {
                    int hourProposal = Integer.parseInt(mainQuestions.get(currentStep).getFields().get(i).getValues().get(0));
                    int hourNow = Integer.parseInt(current_time.split(":")[0]);
                    if (hourNow < hourProposal) {
                        anyHourAhead = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure counts as an hour still ahead, so the step is shown normally.
            // Examples are a field without values or a non-numeric value.
            anyHourAhead = true;
        }

        // No hour is left today. A warning that cannot be dismissed by touch or cancel asks for
        // another date, and its button steps back one question.
        if (!anyHourAhead) {
            PromptDialog promptDialog = new PromptDialog(this);
            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText("")
                    .setContentText("کاربر گرامی مهلت سفارش در این تاریخ به پایان رسیده ، لطفا تاریخ دیگری را انتخاب کنید")
                    .setPositiveListener("باشه", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            BackProgressBtn(btnBack);
                        }
                    }).setCancelable(false);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
            promptDialog.getContentTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }


    private void nextProgressBtn(View v) {
        // A failed check keeps the current step; canNext has already shaken or reported the
        // offending field.
        if (!canNext())
            return;
        // After editing a question reopened from the summary, jump straight back to the summary
        // step instead of the next question.
        if (editFieldMode) {
            editFieldMode = false;
            currentStep = totalSteps;
            updateQuestion(v);
            return;
        }

        // currentStep never exceeds totalSteps. At the summary the step stays where it is, and
        // updateQuestion decides between showing and submitting.
        if (currentStep < totalSteps) {
            currentStep++;
        }
        updateQuestion(v);
    }

    private boolean canNext() {
        try {
            if (type_main1 != null) {
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(type_main1.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The summary step has no fields of its own to validate.
        if (currentStep == totalSteps)
            return true;
        // Fields are checked in order, and the first decisive field ends the check. A date or time
        // field therefore answers for the whole step, and later fields are not examined.
        for (int i = 0; i < mainQuestions.get(currentStep).getFields().size(); i++) {
            // Required kinds fail on an empty answer. Checkbox, optional big text and date fields
            // are exempt; time fields are not. A time field therefore fails here until onDateSet
            // writes "false" into it, and only then reaches its own branch below.
            if (mainQuestions.get(currentStep).getFields().get(i).getAnswer().equals("") &&
                    mainQuestions.get(currentStep).getFields().get(i).getField_type_id() != NODE_TYPE_4_CHECK_BOX &&
                    mainQuestions.get(currentStep).getFields().get(i).getField_type_id() != NODE_TYPE_15_BIG_TEXT_OPTIONAL &&
                    mainQuestions.get(currentStep).getFields().get(i).getField_type_id() != NODE_TYPE_12_SUBMISSION_DATE) {
                if (type_main1.getVisibility() == View.VISIBLE) {
                    try {
                        // findViewHolderForLayoutPosition gives null for a row that is not laid
                        // out, for example one scrolled off screen. The resulting exception falls
                        // back to a snackbar naming the empty field.
                        YoYo.with(Techniques.Shake)
                                .playOn(list.findViewHolderForLayoutPosition(i).itemView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tools.showSnackBar(type_main1, mainQuestions.get(currentStep).getFields().get(i).getContent() + " نمی تواند خالی باشد", Snackbar.LENGTH_SHORT);
                    }

                }
                return false;
            } else if (mainQuestions.get(currentStep).getFields().get(i).getField_type_id() == NODE_TYPE_12_SUBMISSION_DATE) {
                PersianCalendar persianCalendar = new PersianCalendar();
                String answer = mainQuestions.get(currentStep).getFields().get(i).getAnswer();
                // No date picked yet: shake the date panel and stay on this step.
                if (answer.isEmpty()) {
                    YoYo.with(Techniques.Shake)
                            .playOn(type_date);
                    return false;
                } else {
                    // The answer is the "year/month/day" string written in onDateSet. The day must
                    // lie in 1 to 31, the month in 1 to 12, and the year must not be below the
                    // current Persian year from PersianCalendar. Example: "2024/3/5" passes with
                    // day 5 and month 3, then goes to the year test.
                    String[] answerSegment = answer.split("/");
                    try {
                        if (Integer.valueOf(answerSegment[2]) > 31 || Integer.valueOf(answerSegment[2]) < 1) {
                            YoYo.with(Techniques.Shake)
                                    .playOn(type_date);
                            return false;
                        } else if (Integer.valueOf(answerSegment[1]) > 12 || Integer.valueOf(answerSegment[1]) < 1) {
                            YoYo.with(Techniques.Shake)
                                    .playOn(type_date);
                            return false;
                        } else if (Integer.valueOf(answerSegment[0]) < persianCalendar.getPersianYear()) {
                            YoYo.with(Techniques.Shake)
                                    .playOn(type_date);
                            return false;
                        }
                    } catch (Exception e) {
                        // Fewer than three parts, or a part that is not a number, also rejects the
                        // date.
                        e.printStackTrace();
                        YoYo.with(Techniques.Shake)
                                .playOn(type_date);
                        return false;
                    }
                    // A valid date accepts the step without looking at any remaining field.
                    return true;
                }
            } else if (mainQuestions.get(currentStep).getFields().get(i).getField_type_id() == NODE_TYPE_13_SUBMISSION_TIME) {

                // At least one time field of the step must hold "true". The checkbox listeners
                // store only "true" or "false".
                boolean timeSelected = false;
                for (int y = 0; y < mainQuestions.get(currentStep).getFields().size(); y++) {
                    if (mainQuestions.get(currentStep).getFields().get(y).getAnswer().equals("true"))
                        timeSelected = true;
                }
                if (!timeSelected)
                    Tools.showSnackBar(type_main1, "انتخاب حداقل یک زمان اجباری است.", Snackbar.LENGTH_SHORT);
                return timeSelected;
            }
        }
        return true;
    }

    private void BackProgressBtn(View v) {
        // Back from step 0 is handed to onBackPressed, which finishes the activity there.
        if (currentStep > 0) {
            currentStep--;
            updateQuestion(v);
        } else {
            onBackPressed();
        }
    }

    private void initDatePicker() {
        // One click handler serves the calendar icon and, through callOnClick, the three date text
        // views.
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make sure the date panel is visible; the call does nothing if it already is.
                showDatePicker();


                // Today's Persian date is both the fallback start date and the earliest date the
                // dialog lets the user pick.
                final PersianCalendar initDate = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The dialog counts months from 0. One is added before display and
                                // conversion, and the start value subtracts one for the same
                                // reason.
                                monthOfYear += 1;
                                // Day and month are zero-padded to two digits; example: day 5 and
                                // month 3 show as 05 and 03.
                                txtDay.setText(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
                                txtMount.setText(monthOfYear < 10 ? "0" + monthOfYear : monthOfYear + "");
                                txtYear.setText(year + "");
                                // The today flag is recomputed below for every new pick, so a
                                // later date clears the earlier restriction.
                                isTodaySelected = false;
                                editFieldMode = false; // the times are cleared below: the steps after the date are taken again
                                refreshButtons();
                                // Time answers in every question are set to "false". The old
                                // choices depended on the old date, and the non-empty value lets
                                // canNext reach its time check.
                                for (int i = 0; i < mainQuestions.size(); i++) {
                                    for (int y = 0; y < mainQuestions.get(i).getFields().size(); y++) {
                                        if (mainQuestions.get(i).getFields().get(y).getField_type_id() == NODE_TYPE_13_SUBMISSION_TIME) {
                                            Log.e(TAG, "onDateSet: Time DELETED !");
                                            mainQuestions.get(i).getFields().get(y).setAnswer("false");
                                        }

                                    }
                                }
                                // Convert to Gregorian for both the today test and the stored
                                // answer.
                                int[] gregorianDate = new PersianDate().toGregorian(year, monthOfYear, dayOfMonth);

                                // Build a zero-padded year-month-day string and compare it with
                                // the server date. Example: Gregorian 2024, 3, 5 gives
                                // "2024-03-05".
                                if (current_date.equals(gregorianDate[0] + "-" + (gregorianDate[1] < 10 ? ("0" + gregorianDate[1]) : "" + gregorianDate[1]) + "-" + (gregorianDate[2] < 10 ? ("0" + gregorianDate[2]) : "" + gregorianDate[2]))) {
                                    isTodaySelected = true;
                                    Log.e(TAG, "onDateSet:              TODAY SELECTED !!!");
                                }
                                // The stored answer is unpadded Gregorian "year/month/day", e.g.
                                // "2024/3/5". It goes to the first field of the current step,
                                // which is the date field that routed this step to the date panel.
                                mainQuestions.get(currentStep).getFields().get(0).setAnswer(gregorianDate[0] + "/" + gregorianDate[1] + "/" + gregorianDate[2]);

                            }
                        },
                        (txtYear.getText().toString().length() > 1) ? Integer.parseInt(txtYear.getText().toString().trim()) : initDate.getPersianYear(),
                        (txtMount.getText().toString().length() > 1) ? (Integer.parseInt(txtMount.getText().toString().trim()) - 1) : initDate.getPersianMonth(),
                        (txtDay.getText().toString().length() > 1) ? Integer.parseInt(txtDay.getText().toString().trim()) : initDate.getPersianDay()
                );
                // Dates before today cannot be picked.
                datePickerDialog.setMinDate(initDate);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // The text views are not focusable, so a tap opens the picker instead of the keyboard.
        txtDay.setFocusable(false);
        txtMount.setFocusable(false);
        txtYear.setFocusable(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDatePicker.callOnClick();
            }
        };

        txtDay.setOnClickListener(onClickListener);
        txtMount.setOnClickListener(onClickListener);
        txtYear.setOnClickListener(onClickListener);
    }

    private void showDatePicker() {
        // Guard so repeated calls do not replay the fade-in.
        if (type_date.getVisibility() == View.VISIBLE)
            return;
        type_date.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft)
                .duration(300)
                .playOn(type_date);

    }

    private void showFormSnapshot() {
        // Rebuild the summary rows from the current answers before a new adapter reads them.
        generateSubmitJson();
        snapshotViewAdapter = new SnapshotViewAdapter(instance);
        listSnapshot.setAdapter(snapshotViewAdapter);
        listSnapshot.setLayoutManager(new LinearLayoutManager(instance));

        // Landing fades the panel in; submitAnswers waits for the end of this animation, when
        // alpha reaches 1.
        type_snapshot.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Landing)
                .playOn(type_snapshot);
    }

    private void generateSubmitJson() {

        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        snapshotAnswerFields.clear();

        // create service text
        String titleSnapshot = "";
        // Header title: the category and subcategory whose services contain the first selected
        // service. If several match, the last one found wins. With no services selected, no header
        // row is added.
        if (!selectedServices.isEmpty()) {
            ArrayList<Category> categories = AppDataManager.getCategories();
            for (Category category : categories) {
                for (Category.SubCategory subCategory : category.getSubCategories()) {
                    if (subCategory.getServices().contains(selectedServices.get(0))) {
                        titleSnapshot = category.getTitle() + " - " + subCategory.getTitle() + ": ";
                    }
                }
            }
        }

        ArrayList<FieldQuestion> fieldQuestionArray = new ArrayList<>();
        for (int i = 0; i < selectedServices.size(); i++) {
            // Each service becomes a pseudo-field of kind -1 whose answer holds its line, so the
            // summary's default branch prints it. Example: two services give "\n\t1 : A" and
            // "\n\t2 : B".
            fieldQuestionArray.add(new FieldQuestion(-1, "", -1, -1, new ArrayList<>(), "\n\t" + (i + 1) + " : " + selectedServices.get(i).getTitle()));
        }
        if (!selectedServices.isEmpty()) {
            snapshotAnswerFields.add(new MainQuestion(-1, titleSnapshot, fieldQuestionArray));
        }

        //add questions and fields from Main section
        for (int i = 0; i < mainQuestions.size(); i++) {
            for (int y = 0; y < mainQuestions.get(i).getFields().size(); y++) {
                jsonObject.addProperty(mainQuestions.get(i).getFields().get(y).getContent(), mainQuestions.get(i).getFields().get(y).getAnswer());
            }
            // The question objects themselves are added, not copies, so the summary shows whatever
            // mainQuestions holds at bind time.
            snapshotAnswerFields.add(mainQuestions.get(i));
        }

    }

    private String getQuestionTitleContainsField(int id) {
        // Returns the content of the question that holds the given field id, or an empty string if
        // none does. The break leaves only the inner loop, so with duplicate ids the last matching
        // question wins.
        String question = "";
        for (int i = 0; i < mainQuestions.size(); i++) {
            for (int y = 0; y < mainQuestions.get(i).getFields().size(); y++) {
                if (mainQuestions.get(i).getFields().get(y).getId() == id) {
                    question = mainQuestions.get(i).getContent();
                    break;
                }
            }
        }
        return question;
    }

    @Override
    public void onBackPressed() {
        // After a successful submit the back key does nothing; the user leaves through the
        // submitted button or the timer.
        if (type_submitted.getVisibility() == View.VISIBLE)
            return;
        // On the first question the default behaviour finishes the activity. Elsewhere the key
        // mirrors the Back button, which does nothing while edit mode has it disabled.
        if (currentStep == 0) {
            super.onBackPressed();
        } else {
            if (btnBack.isEnabled())
                btnBack.callOnClick();
        }

    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private static final String TAG = "RecyclerViewAdapter";
        /**
         * Holds the list passed in, which is fList. getItemViewType reads the outer fList
         * directly, the same list.
         */
        private ArrayList<FieldQuestion> fields = new ArrayList<>();
        private Context mContext;

        private RecyclerViewAdapter(Context mContext, ArrayList<FieldQuestion> fields) {
            this.mContext = mContext;
            this.fields = fields;

        }

        @Override
        public int getItemViewType(int position) {
            // The field kind code doubles as the view type, so each row gets the layout of its
            // kind.
            return fList.get(position).getField_type_id();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Time fields reuse the checkbox layout, and optional big text reuses the big text
            // layout. Date and unknown kinds get no view; a step whose first field is a date is
            // drawn on the date panel instead.
            switch (viewType) {
                case NODE_TYPE_1_NUMBER:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_01_number, parent, false);
                    break;
                case NODE_TYPE_2_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_02_text, parent, false);
                    break;
                case NODE_TYPE_3_BIG_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_03_bigtext, parent, false);
                    break;
                case NODE_TYPE_4_CHECK_BOX:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_04_checkbox, parent, false);
                    break;
                case NODE_TYPE_5_RADIO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_05_radio, parent, false);
                    break;
                case NODE_TYPE_6_FILE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_06_file, parent, false);
                    break;
                case NODE_TYPE_7_PICTURE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_07_picture, parent, false);
                    break;
                case NODE_TYPE_8_EMAIL:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_08_email, parent, false);
                    break;
                case NODE_TYPE_9_NATIONAL_CODE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_09_national_code, parent, false);
                    break;
                case NODE_TYPE_10_PHONE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_10_phone, parent, false);
                    break;
                case NODE_TYPE_11_CELLPHONE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_11_cell_phone, parent, false);
                    break;
                case NODE_TYPE_12_SUBMISSION_DATE:
                    view = null;
                    break;
                case NODE_TYPE_13_SUBMISSION_TIME:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_04_checkbox, parent, false);
                    break;
                case NODE_TYPE_14_SUBMIT_ADDRESS:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_14_address, parent, false);
                    break;
                case NODE_TYPE_15_BIG_TEXT_OPTIONAL:
                    view = LayoutInflater.from(mContext).inflate(R.layout.node_field_03_bigtext, parent, false);
                    break;
                default:
                    view = null;
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The colour is reset on every bind because a recycled time row may have been greyed
            // out.
            holder.title.setText(fields.get(position).getContent());
            holder.title.setTextColor(getResources().getColor(R.color.colorPrimary));
            switch (fields.get(position).getField_type_id()) {
                // Text-like kinds put the stored answer into the EditText before the watcher is
                // added. After that, each edit is saved to the field of the current step at the
                // holder's adapter position.
                case NODE_TYPE_1_NUMBER:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.e(TAG, "onTextChanged: " + s.length());
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_2_TEXT:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Log.e(TAG, "onTextChanged: " + s.length());
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_3_BIG_TEXT:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_4_CHECK_BOX:
                    final CustomCheckBox customCheckBox = holder.parentLayout.findViewById(R.id.customCheckBox);
                    // Boolean.valueOf yields true only for "true", ignoring case, so an empty
                    // answer shows unchecked.
                    customCheckBox.setChecked(Boolean.valueOf(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer()));
                    customCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                            try {
                                mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(isChecked ? "true" : "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A tap anywhere on the row is forwarded to the checkbox.
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customCheckBox.callOnClick();
                        }
                    });
                    break;
                case NODE_TYPE_5_RADIO:
                    final CustomCheckBox checkBox = holder.parentLayout.findViewById(R.id.customCheckBox);
                    // The position in checkBoxes is taken to equal the adapter position when
                    // siblings are unchecked below.
                    checkBoxes.add(checkBox);
                    try {
                        checkBox.setChecked(Boolean.valueOf(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            (holder.parentLayout.findViewById(R.id.customCheckBox)).callOnClick();
                        }
                    });
                    ((CustomCheckBox) holder.parentLayout.findViewById(R.id.customCheckBox)).setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                            // Only checking does anything. Every field of the step, not only radio
                            // fields, is reset to "false", the other checked boxes are unchecked,
                            // and the tapped field becomes "true". Exactly one radio answer is
                            // then "true".
                            if (isChecked) {
                                try {
                                    for (int i = 0; i < mainQuestions.get(currentStep).getFields().size(); i++) {
                                        mainQuestions.get(currentStep).getFields().get(i).setAnswer("false");
                                    }
                                    for (int i = 0; i < checkBoxes.size(); i++) {
                                        if (i != holder.getAdapterPosition() && checkBoxes.get(i).isChecked()) {
                                            checkBoxes.get(i).setChecked(false, true);
                                        }
                                    }
                                    mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer("true");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    break;
                case NODE_TYPE_8_EMAIL:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_9_NATIONAL_CODE:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_10_PHONE:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_11_CELLPHONE:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
                case NODE_TYPE_13_SUBMISSION_TIME:
                    final CustomCheckBox checkBoxTime = holder.parentLayout.findViewById(R.id.customCheckBox);
                    // The enabled state is reset first, because a recycled row may have been
                    // disabled for an earlier date.
                    holder.parentLayout.setEnabled(true);
                    checkBoxTime.setEnabled(true);
                    try {
                        // With today picked, an hour at or before the current hour is disabled and
                        // greyed. Example: at "09:15", a value of 9 gives 9 >= 9 and is disabled,
                        // while 10 stays enabled. A parse error leaves the row enabled.
                        if (isTodaySelected) {
                            int hourProposal = Integer.parseInt(mainQuestions.get(currentStep).getFields().get(position).getValues().get(0));
                            int hourNow = Integer.parseInt(current_time.split(":")[0]);
                            if (hourNow >= hourProposal) {
                                holder.parentLayout.setEnabled(false);
                                holder.title.setTextColor(getResources().getColor(R.color.gray_2));
                                checkBoxTime.setEnabled(false);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The checked state comes from the stored answer, which onDateSet resets to
                    // "false" whenever the date changes.
                    checkBoxTime.setChecked(Boolean.valueOf(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer()));
                    checkBoxTime.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                            try {
                                mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(isChecked ? "true" : "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBoxTime.callOnClick();
                        }
                    });
                    break;
                case NODE_TYPE_14_SUBMIT_ADDRESS:
                    // The address answer is a FavoritePlaces object as Gson JSON. It is read back
                    // with the keys id, user_id, title, details, longitude and latitude, which
                    // must match the serialised field names. A parse failure shows empty text.
                    final TextView txt_value = holder.parentLayout.findViewById(R.id.txt_value);
                    String textShow = "";
                    if (!mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer().isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                            UserInfo.FavoritePlaces favoritePlaces = new UserInfo.FavoritePlaces(jsonObject.getInt("id"),
                                    jsonObject.getInt("user_id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("details"),
                                    jsonObject.getDouble("longitude"),
                                    jsonObject.getDouble("latitude"));
                            textShow = favoritePlaces.getTitle() + " : " + favoritePlaces.getDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    txt_value.setText(textShow);

                    holder.parentLayout.findViewById(R.id.txt_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the address picker. The result comes through the static
                            // listener registered right after; it stores the place as JSON and
                            // shows "title : details".
                            Intent intent = new Intent(instance, FavoritesAddressActivity.class);
                            intent.putExtra("mode", FavoritesAddressActivity.MODE_PICK);
                            startActivity(intent);

                            FavoritesAddressActivity.setListener(new MapPickerResult() {
                                @Override
                                public void onResult(UserInfo.FavoritePlaces favoritePlaces) {
                                    Gson gson = new Gson();
                                    String JSON = gson.toJson(favoritePlaces);
                                    txt_value.setText(favoritePlaces.getTitle() + " : " + favoritePlaces.getDetails());
                                    // The callback writes through currentStep and the holder's
                                    // adapter position as they stand when the result arrives.
                                    mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(JSON);
                                }
                            });
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });

                    holder.parentLayout.findViewById(R.id.btn_select_map).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(instance, FavoritesAddressActivity.class);
                            // Same as the text tap, but opens the picker in map mode.
                            intent.putExtra("mode", FavoritesAddressActivity.MODE_PICK_MAP);
                            startActivity(intent);
                            FavoritesAddressActivity.setListener(new MapPickerResult() {
                                @Override
                                public void onResult(UserInfo.FavoritePlaces favoritePlaces) {
                                    Gson gson = new Gson();
                                    String JSON = gson.toJson(favoritePlaces);
                                    txt_value.setText(favoritePlaces.getTitle() + " : " + favoritePlaces.getDetails());
                                    mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(JSON);
                                }
                            });
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });

                    break;
                case NODE_TYPE_15_BIG_TEXT_OPTIONAL:
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).setText(mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).getAnswer());
                    ((EditText) holder.parentLayout.findViewById(R.id.txt_value)).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            mainQuestions.get(currentStep).getFields().get(holder.getAdapterPosition()).setAnswer(s.toString());
                        }

                    });
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return fields.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ConstraintLayout parentLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Every field layout must contain txt_title and parent_layout, since bind uses
                // both for every kind.
                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);
            }
        }
    }

    private class SnapshotViewAdapter extends RecyclerView.Adapter<SnapshotViewAdapter.ViewHolder> {

        private Context mContext;

        private SnapshotViewAdapter(Context mContext) {
            this.mContext = mContext;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All summary rows share one layout, whatever the kinds of their fields.
            View view = LayoutInflater.from(mContext).inflate(R.layout.node_field_snapshot, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The question title is made bold and followed by a tab. The builder is then cleared
            // and reused to gather the answers, which are appended after the title in grey.
            SpannableStringBuilder sb = new SpannableStringBuilder(snapshotAnswerFields.get(position).getContent());
            sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(sb.append("\t"));
            sb.clear();
            // The separator goes only before the second and later selected options.
            boolean firstShow = false;
            for (int i = 0; i < snapshotAnswerFields.get(position).getFields().size(); i++) {
                String text = "";
                // Checkbox, radio and time fields list the contents of the fields answered "true",
                // joined by a separator. Example: with the first and third of three options
                // checked, the row shows the first, the separator, then the third.
                if (snapshotAnswerFields.get(position).getFields().get(i).getField_type_id() == NODE_TYPE_4_CHECK_BOX ||
                        snapshotAnswerFields.get(position).getFields().get(i).getField_type_id() == NODE_TYPE_5_RADIO ||
                        snapshotAnswerFields.get(position).getFields().get(i).getField_type_id() == NODE_TYPE_13_SUBMISSION_TIME) {
                    if (snapshotAnswerFields.get(position).getFields().get(i).getAnswer().equals("true")) {
                        if (firstShow) {
                            text += "  و  ";
                        }
                        firstShow = true;
                        text += snapshotAnswerFields.get(position).getFields().get(i).getContent();
                    }
                } else if (snapshotAnswerFields.get(position).getFields().get(i).getField_type_id() == NODE_TYPE_12_SUBMISSION_DATE) {
                    // The stored Gregorian "y/m/d" is converted back to the Persian calendar for
                    // display. canNext refuses to leave a date step without a date.
                    String date = snapshotAnswerFields.get(position).getFields().get(i).getAnswer();
                    String[] dates = date.split("/");
                    int[] newDate = new PersianDate().toJalali(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]), Integer.valueOf(dates[2]));
                    text += newDate[0] + "/" + newDate[1] + "/" + newDate[2];
                } else if (snapshotAnswerFields.get(position).getFields().get(i).getField_type_id() == NODE_TYPE_14_SUBMIT_ADDRESS) {
                    if (!snapshotAnswerFields.get(position).getFields().get(i).getAnswer().isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(snapshotAnswerFields.get(position).getFields().get(i).getAnswer());
                            UserInfo.FavoritePlaces favoritePlaces = new UserInfo.FavoritePlaces(jsonObject.getInt("id"),
                                    jsonObject.getInt("user_id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("details"),
                                    jsonObject.getDouble("longitude"),
                                    jsonObject.getDouble("latitude"));
                            text = favoritePlaces.getDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        text = snapshotAnswerFields.get(position).getFields().get(i).getAnswer();
                    }

                } else {
                    // Other kinds, including the -1 service lines, print the raw answer.
                    text = snapshotAnswerFields.get(position).getFields().get(i).getAnswer();
                }
                sb.append(text);

            }
            // The grey span covers only the answer part; the bold title set earlier keeps its
            // style.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_2)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.append(sb);

            // A row whose question title is in wrongValues shows its warning views and scrolls
            // into view. The loop stops at the first match.
            for (int i = 0; i < wrongValues.size(); i++) {
                if (wrongValues.get(i).equals(snapshotAnswerFields.get(position).getContent())) {
                    holder.statusImg.setImageResource(R.drawable.ic_warning);
                    holder.statusImg.setVisibility(View.VISIBLE);
                    holder.clError.setVisibility(View.VISIBLE);
                    listSnapshot.smoothScrollToPosition(position);
                    break;
                } else {
                    holder.statusImg.setVisibility(View.INVISIBLE);
                    holder.clError.setVisibility(View.INVISIBLE);
                }
            }
            if (totalSubmitRequestTry > 0) {
                YoYo.with(Techniques.FadeIn)
                        .playOn(holder.statusImg);

                YoYo.with(Techniques.FadeIn)
                        .playOn(holder.clError);
            }


            // Row 0 gets no edit button. With services selected, that row is the services header,
            // whose id -1 matches no question.
            if (position == 0) {
                holder.btnEdit.setVisibility(View.INVISIBLE);
            } else {
                holder.btnEdit.setVisibility(View.VISIBLE);
            }

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reopen the question whose id equals this row's id, in edit mode. A tap while
                    // already editing is ignored.
                    for (int i = 0; i < mainQuestions.size(); i++) {
                        if (mainQuestions.get(i).getId() == snapshotAnswerFields.get(position).getId()) {
                            if (!editFieldMode) {
                                editFieldMode = true;
                                currentStep = i;
                                updateQuestion(v);
                                break;
                            }
                        }
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // One row per entry built by generateSubmitJson; the adapter reads the outer list
            // directly, so it must be rebuilt before a new adapter is set.
            return snapshotAnswerFields.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ConstraintLayout parentLayout;
            ConstraintLayout btnEdit;
            ImageView statusImg;
            ConstraintLayout clError;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Every summary row layout must provide these five views, since bind touches all
                // of them except parent_layout.
                title = itemView.findViewById(R.id.txt_title);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                btnEdit = itemView.findViewById(R.id.btn_edit);
                statusImg = itemView.findViewById(R.id.img_status);
                clError = itemView.findViewById(R.id.cl_error);
            }
        }
    }
}
