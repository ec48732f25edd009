/*
 * Shows the user's saved favorite places in a list and lets them delete one, view one on a map, or
 * add a new one by centering the map on a spot and filling a label and detail form. The "mode"
 * intent extra decides the flow: in the pick modes the chosen place goes to the static
 * MapPickerResult listener set through setListener, and then the activity finishes. Map setup runs
 * asynchronously, from getMapAsync to onMapReady, then style loading, then configureMap, and then
 * either a permission request or goToMyLocation. Search-box edits pass through a debounced relay
 * into startSearchLocation, which fills a second list of search hits. The shared static
 * forceRefresh flag makes forceRefreshList reload the user info from the server once after an add
 * or delete.
 */
package co.alrarix.amoud.activities.account;

import android.Manifest;
import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.alrarix.amoud.ApiManager;
import co.alrarix.amoud.AppDataManager;
import co.alrarix.amoud.MapPickerResult;
import co.alrarix.amoud.R;
import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.model.UserInfo;
import co.alrarix.amoud.utils.BaseObserver;
import co.alrarix.amoud.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jakewharton.rxrelay2.PublishRelay;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;

import ir.zallenex.sdk_map.Mapir;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesAddressActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Mode values are read from the "mode" intent extra in init, and MODE_NORMAL is used when the
     * extra is absent. MODE_PICK returns a tapped list entry, and MODE_PICK_MAP returns a location
     * picked on the map.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_PICK = 2;
    public static final int MODE_PICK_MAP = 3;
    public static final int MODE_SHOW_LOCATION_IN_MAP = 4;

    private static final String TAG = "FavoritesAddressActivit";
    /**
     * Static, so it is shared across instances of this activity. It is set true after an add or
     * delete response, and forceRefreshList checks and clears it, so each request causes exactly
     * one server reload.
     */
    private static boolean forceRefresh = false;
    /**
     * Request code passed to requestPermissions in getPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;
    @BindView(R.id.app_bar_title)
    TextView appBarTitle;
    @BindView(R.id.app_bar_btn_search)
    ImageView appBarBtnSearch;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.btn_add_new_place)
    TextView btnAddNewPlace;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerList;
    @BindView(R.id.parent_address_list)
    ConstraintLayout parentAddressList;
    @BindView(R.id.txt_not_found)
    TextView txtNotFound;
    @BindView(R.id.txt_address_label)
    EditText txtAddressLabel;
    @BindView(R.id.txt_address_main_path)
    EditText txtAddressMainPath;
    @BindView(R.id.btn_submit_address)
    TextView btnSubmitAddress;
    @BindView(R.id.parent_address_info)
    ConstraintLayout parentAddressInfo;
    @BindView(R.id.parent_map)
    ConstraintLayout parentMap;
    @BindView(R.id.btn_select)
    ImageView btnSelect;
    @BindView(R.id.btnGoToMyLocation)
    AppCompatImageView btnGoToMyLocation;
    @BindView(R.id.btn_start_search_location)
    TextView btnStartSearchLocation;
    @BindView(R.id.pbSearch)
    ProgressBar pbSearch;
    @BindView(R.id.etSearchValue)
    EditText etSearchValue;

    /**
     * Static receiver for the chosen place in the pick modes. It is cleared right after one
     * delivery and on back press, so a caller receives at most one result per setListener call.
     */
    private static MapPickerResult mapPickerResult;
    /**
     * Backing data for FavoritesPlacesAdapter, which reads it directly by position. The click
     * handlers index into it with the same positions, so any change to it must be followed by an
     * adapter notify call.
     */
    private ArrayList<UserInfo.FavoritePlaces> favoritePlacesList = new ArrayList<>();
    private FavoritesPlacesAdapter adapter;
    private int currentMode = MODE_NORMAL;
    /**
     * Last device fix, filled by the fused-provider callback in goToMyLocation. It stays null
     * until then and is used to center searches and the go-to-my-location button.
     */
    private Location mLastKnownLocation = null;
    private FusedLocationProviderClient mFusedLocationProviderClient = null;
    /**
     * Set when the user is sent to the system location settings, so that onResume retries
     * goToMyLocation once when they come back.
     */
    private boolean isNavigatedToSettings = false;
    LocationManager mLocationManager;
    /**
     * Receives every trimmed search-box value from text_change; onCreate subscribes a debounced
     * pipeline to it.
     */
    private PublishRelay<String> autoCompletePublishSubject = PublishRelay.create();
    MapView mapView;
    MapboxMap map;
    Style mapStyle;

    /**
     * Callers set this before launching the activity in a pick mode; the listener is kept in a
     * static field, so it outlives the caller's reference.
     */
    public static void setListener(MapPickerResult mapPickerResult) {
        FavoritesAddressActivity.mapPickerResult = mapPickerResult;
    }

    /**
     * Wraps the incoming context with ViewPump before the activity uses it; an exception here is
     * only printed.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites_address);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Binding must run before init, because init and the listeners it installs touch the bound
        // views such as parentMap and btnSelect.
        ButterKnife.bind(this);

        initMapIR();

        init();

        // A value passes only after 400 ms with no newer text, and distinctUntilChanged drops a
        // repeat of the last value. For example, typing "t", "te" and "tehr" in quick succession
        // causes a single search for "tehr". The emitted value itself is ignored, because
        // startSearchLocation rereads the EditText.
        autoCompletePublishSubject.debounce(400, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CharSequence>() {
                    @Override
                    protected void onSuccess(CharSequence response) {
                        startSearchLocation();
                    }

                    @Override
                    protected void onError(int error) {

                    }
                });
    }

    /**
     * Runs after each edit and only feeds the relay; the debounced subscription decides whether a
     * search actually starts.
     */
    @OnTextChanged(value = R.id.etSearchValue, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void text_change() {
        autoCompletePublishSubject.accept(etSearchValue.getText().toString().trim());
    }

    @OnClick(R.id.img_search_mic)
    void submit_mic() {
        promptSpeechInput();
    }

    /**
     * Launches the system speech recognizer in free-form mode with the "fa_IR" locale. Request
     * code 1 is matched in onActivityResult. When no recognizer activity exists, a snackbar is
     * shown after a 300 ms delay.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                "fa_IR");
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Tools.showSnackBar(btnSelect, "دستگاه شما از این ویژگی پشتیبانی نمیکند!", Snackbar.LENGTH_SHORT);
                }
            }, 300);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first recognition result is written into the search box. That triggers text_change
        // and, through the debounced relay, a search.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                etSearchValue.setText(result.get(0));
            }
        }
    }

    /**
     * The map loads asynchronously, so the map field stays null until onMapReady runs.
     */
    private void initMapIR() {
        mapView = findViewById(R.id.map_view);

        mapView.getMapAsync(this);
    }

    /**
     * Both the map panel and the form panel are hidden first, and the mode then decides what is
     * revealed. MODE_PICK_MAP skips the list entirely, shows the map at once, relabels the submit
     * button and makes btnSelect fully opaque.
     */
    private void init() {
        parentMap.setVisibility(View.INVISIBLE);
        parentAddressInfo.setVisibility(View.INVISIBLE);

        currentMode = getIntent().getIntExtra("mode", MODE_NORMAL);
        if (currentMode == MODE_PICK) {
            btnSelect.setVisibility(View.VISIBLE);
            btnAddNewPlace.setVisibility(View.VISIBLE);
        }
        if (currentMode == MODE_PICK_MAP) {
            btnAddNewPlace.setVisibility(View.GONE);
            parentAddressList.setVisibility(View.GONE);
            btnSubmitAddress.setText("انتخاب");
            parentMap.setVisibility(View.VISIBLE);
            btnSelect.setVisibility(View.VISIBLE);
            btnSelect.setAlpha(1f);
        }

        initListeners();
        initAppBar();
        initList();

        if (currentMode == MODE_PICK && favoritePlacesList.isEmpty()) {
            btnSelect.setVisibility(View.VISIBLE);
            btnAddNewPlace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seeds the list from the cached user info without a network call; the server reload is left
     * to forceRefreshList. In the click handler, a tap on the card root (parent_layout) either
     * picks the place or shows it on the map, and a tap on any other view, which is the delete
     * button, asks for confirmation to delete.
     */
    private void initList() {
        favoritePlacesList.addAll(AppDataManager.getUserInfo().getFavoritePlaces());

        if (favoritePlacesList.isEmpty())
            txtNotFound.setVisibility(View.VISIBLE);
        else
            txtNotFound.setVisibility(View.INVISIBLE);

        adapter = new FavoritesPlacesAdapter(this);
        recyclerList.setAdapter(adapter);
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.parent_layout) {
                    // In MODE_PICK the tapped place goes to the listener, the listener is cleared,
                    // and the activity closes even when no listener was set.
                    if (currentMode == MODE_PICK) {
                        if (mapPickerResult != null) {
                            mapPickerResult.onResult(favoritePlacesList.get(position));
                            mapPickerResult = null;
                        }
                        finish();
                    } else {
                        boolean hasMap = true;
                        // A zero latitude or a zero longitude counts as "no location saved". For
                        // example, a place stored at (0, 59.6) gets the error dialog instead of
                        // the map.
                        if (favoritePlacesList.get(position).getLatitude() == 0d || favoritePlacesList.get(position).getLongitude() == 0d) {
                            hasMap = false;
                        }
                        if (hasMap) {

                            // Adds a titled marker, zooms to level 16 on it, swaps the list for
                            // the map and hides the search box. btnSelect is disabled, so the
                            // address form cannot be opened from this view.
                            final MarkerOptions marker = new MarkerOptions();
                            marker.position(new LatLng(favoritePlacesList.get(position).getLatitude(), favoritePlacesList.get(position).getLongitude()));
                            marker.title(favoritePlacesList.get(position).getTitle());
                            BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
                            map.addMarker(marker);
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
                            parentMap.setVisibility(View.VISIBLE);
                            parentAddressList.setVisibility(View.INVISIBLE);
                            findViewById(R.id.search_location).setVisibility(View.GONE);
                            YoYo.with(Techniques.Landing)
                                    .playOn(parentMap);

                            btnSelect.setEnabled(false);
                        } else {

                            final SweetAlertDialog pDialog = new SweetAlertDialog(FavoritesAddressActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                            pDialog.setTitleText("");
                            pDialog.setContentText("کاربر گرامی برای این آدرس موقعیت مکانی ثبت نشده . لطفا این آدرس را حذف و آدرس جدیدی ثبت کنید.");
                            pDialog.setConfirmText("باشه");
                            pDialog.setCancelable(false);
                            pDialog.show();
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    pDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }
                } else {
                    // The confirmation dialog calls handleDelete with the place's server id and
                    // its list position only when the user confirms.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(FavoritesAddressActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("حذف آدرس منتخب")
                            .setContentText("آیا مایل به حذف آدرس منتخب  ' " + favoritePlacesList.get(position).getTitle() + " ' هستید ؟")
                            .setConfirmText("بله")
                            .setCancelText("خیر")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    handleDelete(favoritePlacesList.get(position).getId(), position);
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initAppBar() {
        // Moves the app bar upward by the search bar height in pixels, then shows the fixed title
        // and the back button and hides the search button.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.main_app_bar_search_height));

        appBarTitle.setVisibility(View.VISIBLE);
        appBarTitle.setText("آدرس");

        appBarBtnBack.setVisibility(View.VISIBLE);
        appBarBtnSearch.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the map and loads a remote vector style. configureMap runs only after the style has
     * loaded, so the permission check and the camera moves wait for it.
     */
    @Override
    public void onMapReady(@NonNull final MapboxMap mapboxMap) {
        map = mapboxMap;
        map.setStyle(new Style.Builder().fromUri("https://zallenex.ir/vector/styles/main/main_mobile_style.json?fresh=true"),
                new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        mapStyle = style;
                        configureMap();
                    }
                });
    }

    private void initListeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the label and detail form panel over the map.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddressPicker();
            }
        });

        // Tapping the form background hides the soft keyboard.
        parentAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        // The label is validated before the detail. The first field that is empty after trimming
        // shakes and stops the submit, so a label of "  " is rejected.
        btnSubmitAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtAddressLabel.getText().toString().trim().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(txtAddressLabel);
                    return;
                } else if (txtAddressMainPath.getText().toString().trim().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(txtAddressMainPath);
                    return;
                }

                // In MODE_PICK_MAP nothing is sent to the server. The place is built locally with
                // -1 in both id arguments and the camera target's longitude and then latitude as
                // its last two arguments. In every other mode, submitNewAddress posts the place to
                // the server.
                if (currentMode == MODE_PICK_MAP) {
                    if (mapPickerResult != null) {

                        mapPickerResult.onResult(new UserInfo.FavoritePlaces(-1, -1, txtAddressLabel.getText().toString(), txtAddressMainPath.getText().toString(), map.getCameraPosition().target.getLongitude(), map.getCameraPosition().target.getLatitude()));
                        mapPickerResult = null;
                    }
                    finish();
                } else
                    submitNewAddress();
            }
        });

        btnAddNewPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMap();
            }
        });

        btnStartSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchLocation();
            }
        });

        // Eases the camera to the last fix at zoom level 15. When no fix is known yet,
        // mLastKnownLocation is null and the resulting exception is caught and printed.
        btnGoToMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    map.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), 15.0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries shorter than two characters hide the spinner and return. For example, "a" stops here
     * and "ab" searches.
     */
    private void startSearchLocation() {
        String query = etSearchValue.getText().toString().trim();
        if (query.length() < 2) {
            pbSearch.setVisibility(View.GONE);
            return;
        }
        pbSearch.setVisibility(View.VISIBLE);
        // Default search center, replaced by the last fix when one is known.
        LatLng mashhad = new LatLng(36.311568, 59.564878);
        if (mLastKnownLocation != null)
            mashhad = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
        Log.e("MIM", "Start Search : " + query);

        // The server base comes from the "mapir.server" system property, with a built-in default,
        // and the API key from Mapir is appended as a query parameter.
        String url = System.getProperty("mapir.server", "https://zallenex.ir") + "/search/v2" + "?x-api-key=" + Mapir.getApiKey();

        // The JSON body is built by hand. JSONObject.quote escapes the query, so an input like a"b
        // is sent as "a\"b" and cannot break the JSON. The $filter value is a fixed city filter.
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .mediaType(MediaType.parse("application/json"))
                .content("{" +
                        "\"text\":" + JSONObject.quote(query) + "," +
                        "\"$filter\":" + "\"" + "city eq مشهد" + "\"" +
                        "}")
                .build()
                .execute(new StringCallback() {
                    // The spinner is hidden on both failure and success; only a success response
                    // is parsed into the result list.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        pbSearch.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e(TAG, "onResponse: " + response);
                        pbSearch.setVisibility(View.INVISIBLE);
                        updateListLocationText(response);
                    }
                });
    }

    /**
     * Gson model of the search response: a count plus a list of hits, each with a title and a
     * geometry. updateListLocationText reads coordinates index 0 as longitude and index 1 as
     * latitude.
     */
    class NearBySearchResponseModel {
        @SerializedName("odata.count")
        int odataCount;
        @SerializedName("value")
        List<Value> values;

        class Value {
            @SerializedName("title")
            String title;

            @SerializedName("geom")
            Geom geom;
        }

        class Geom {
            @SerializedName("coordinates")
            List<Double> coordinates;
        }
    }

    /**
     * Parses the response and builds a fresh adapter for each search, so stale hits are replaced.
     * Tapping a hit hides the list, eases the camera to that point at zoom level 16 and hides the
     * keyboard.
     */
    private void updateListLocationText(String jsonResult) {
        NearBySearchResponseModel res = new Gson().fromJson(jsonResult, NearBySearchResponseModel.class);

        final RecyclerView listView = findViewById(R.id.listSearchLocation);

        listView.setVisibility(View.VISIBLE);

        SearchPlacesAdapter searchPlacesAdapter = new SearchPlacesAdapter(FavoritesAddressActivity.this, res);
        searchPlacesAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listView.setVisibility(View.GONE);
                map.easeCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(res.values.get(position).geom.coordinates.get(1), res.values.get(position).geom.coordinates.get(0)), 16));
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnSelect.getWindowToken(), 0);
            }
        });
        listView.setAdapter(searchPlacesAdapter);
    }

    @SuppressWarnings({"MissingPermission"})
    private void configureMap() {
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getPermissions();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.288087, 59.615563), 13.0));
            return;
        }

        btnGoToMyLocation.setVisibility(View.VISIBLE);

        goToMyLocation();
    }

    private void getPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
    }

    /**
     * Jumps first to a fixed default at zoom level 15, so the map never stays blank. A cached fix
     * is then animated to directly. Without one, the fused provider's last location is requested
     * when GPS is enabled. When GPS is off, a snackbar offers the system settings, and onResume
     * retries on return.
     */
    private void goToMyLocation() {
        mFusedLocationProviderClient = null;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.288087, 59.615563), 15.0));
        if (mLastKnownLocation != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()), 15.0));
            return;
        } else {
            if (validationGPS(this)) {
                Log.e(TAG, "onSuccess: MAP > LOC INIT ");
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                mFusedLocationProviderClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The fused provider can report a null last location; the camera
                                // then stays at the default and mLastKnownLocation stays null.
                                if (location != null) {
                                    Log.e(TAG, "onSuccess: MAP > LOC" + location);
                                    mLastKnownLocation = location;
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0));

                                }
                            }
                        });
            } else {

                Tools.showSnackBar(btnAddNewPlace, "جی پی اس دستگاه شما غیر فعال است", Snackbar.LENGTH_LONG)
                        .setAction("فعال کردن", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isNavigatedToSettings = true;
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });

            }
        }

    }

    /**
     * Checks only the GPS provider, so a device with network-only location enabled reports false.
     */
    public static Boolean validationGPS(Context context) {
        LocationManager service = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Among the enabled providers, keeps the fix with the smallest accuracy radius. For example, a
     * GPS fix at 12 m beats a network fix at 40 m. Returns null when no provider has a fix.
     */
    private Location getLastKnownLocation() {
        mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * After a 500 ms delay, swaps the list for the map and plays a landing animation on it.
     * btnSelect is animated only once that first animation ends.
     */
    private void showMap() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                parentMap.setVisibility(View.VISIBLE);
                parentAddressList.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.Landing)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                YoYo.with(Techniques.Landing)
                                        .playOn(btnSelect);
                            }
                        })
                        .playOn(parentMap);
            }
        }, 500);

    }

    /**
     * Reveals the label and detail form with a landing animation.
     */
    private void showAddressPicker() {
        parentAddressInfo.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Landing)
                .playOn(parentAddressInfo);
    }

    /**
     * Posts the current camera center as latitude and longitude strings, together with the form's
     * title and details. The dialog type follows the response's "result" boolean, and its text
     * comes from data.message. Confirming sets forceRefresh; in MODE_PICK it then reloads the list
     * and returns to the list view, and in every other mode it finishes.
     */
    private void submitNewAddress() {

        MainActivity.showProgressDialog(this);

        OkHttpUtils
                .post()
                .url(ApiManager.getApiCreateFavoritePlaces())
                .headers(ApiManager.getHeaders(this))
                .addParams("latitude", "" + map.getCameraPosition().target.getLatitude())
                .addParams("longitude", "" + map.getCameraPosition().target.getLongitude())
                .addParams("title", txtAddressLabel.getText().toString())
                .addParams("details", txtAddressMainPath.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                        Toast.makeText(FavoritesAddressActivity.this, "خطا در دریافت اطلاعات", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();

                        try {

                            JSONObject res = new JSONObject(response);

                            (new SweetAlertDialog(FavoritesAddressActivity.this, res.getBoolean("result") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE))
                                    .setTitleText("آدرس منتخب")
                                    .setContentText(res.getJSONObject("data").getString("message"))
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            forceRefresh = true;
                                            if (currentMode == MODE_PICK) {
                                                forceRefreshList();
                                                parentMap.setVisibility(View.INVISIBLE);
                                                parentAddressInfo.setVisibility(View.INVISIBLE);
                                                parentAddressList.setVisibility(View.VISIBLE);
                                                sDialog.dismissWithAnimation();
                                            } else
                                                finish();
                                        }
                                    })
                                    .show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Clears the listener, so a caller that was backed out of never receives a result, then leaves
     * with the same fade used on entry.
     */
    @Override
    public void onBackPressed() {
        mapPickerResult = null;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The MapView needs these lifecycle calls forwarded to manage its own resources.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Retries positioning after a trip to settings. forceRefreshList is called on every resume but
     * does nothing unless forceRefresh was set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isNavigatedToSettings) {
            isNavigatedToSettings = false;
            goToMyLocation();
        }

        forceRefreshList();
    }

    /**
     * Only the first grant result is checked. The request lists coarse location first, so granting
     * coarse location alone is enough to move the camera to the user's position.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToMyLocation();
                }
            }
        }
    }

    /**
     * Deletes by server id. The server's message is shown whatever the result. A true result
     * removes the local row at the given position with a remove animation, and the list is then
     * reloaded in full from the server.
     */
    private void handleDelete(int id, final int position) {

        MainActivity.showProgressDialog(this);

        OkHttpUtils
                .post()
                .url(ApiManager.getApiDeleteFavoritePlaces(id))
                .headers(ApiManager.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();

                        try {

                            JSONObject res = new JSONObject(response);

                            Tools.showSnackBar(recyclerList, res.getJSONObject("data").getString("message"), Snackbar.LENGTH_LONG);

                            try {
                                if (res.getBoolean("result")) {
                                    favoritePlacesList.remove(position);
                                    adapter.notifyItemRemoved(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            forceRefresh = true;
                            forceRefreshList();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Runs only when forceRefresh is set and clears it before the request, so repeated calls such
     * as each onResume do not refetch. The "data" field is read as a string, parsed again as an
     * object and passed to ProfileManagerActivity.parseJsonUpdateProfile. The list is then rebuilt
     * from AppDataManager's user info.
     */
    private void forceRefreshList() {

        if (!forceRefresh)
            return;

        forceRefresh = false;

        MainActivity.showProgressDialog(this);

        OkHttpUtils
                .get()
                .url(ApiManager.getApiGetUserInfo())
                .headers(ApiManager.getHeaders(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MainActivity.hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MainActivity.hideProgressDialog();

                        try {

                            JSONObject res = new JSONObject(response);

                            if (res.getBoolean("result")) {
                                ProfileManagerActivity.parseJsonUpdateProfile(new JSONObject(res.getString("data")));
                                favoritePlacesList.clear();
                                favoritePlacesList.addAll(AppDataManager.getUserInfo().getFavoritePlaces());

                                if (favoritePlacesList.isEmpty())
                                    txtNotFound.setVisibility(View.VISIBLE);
                                else
                                    txtNotFound.setVisibility(View.INVISIBLE);

                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Holds no data of its own and reads the outer favoritePlacesList, so callers must notify it
     * after every change to that list.
     */
    private class FavoritesPlacesAdapter extends RecyclerView.Adapter<FavoritesPlacesAdapter.ViewHolder> {

        private Context mContext;
        private ItemClickListener mClickListener;

        private FavoritesPlacesAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.node_favorites_place, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.title.setText(favoritePlacesList.get(position).getTitle());
            holder.detail.setText(favoritePlacesList.get(position).getDetails());
        }

        @Override
        public int getItemCount() {
            return favoritePlacesList.size();
        }

        /**
         * The card and the delete button share one click handler that forwards the adapter
         * position, and the outer listener tells them apart by view id. The delete button is
         * hidden in MODE_PICK.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            TextView detail;
            CardView parentLayout;
            ImageView btnDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.txt_title);
                detail = itemView.findViewById(R.id.txt_detail);

                parentLayout = itemView.findViewById(R.id.parent_layout);
                btnDelete = itemView.findViewById(R.id.btn_delete);

                btnDelete.setOnClickListener(this);
                parentLayout.setOnClickListener(this);

                if (currentMode == MODE_PICK) {
                    btnDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }

    /**
     * Shows the titles of the parsed search hits; the response object passed in is its only data.
     */
    private class SearchPlacesAdapter extends RecyclerView.Adapter<SearchPlacesAdapter.ViewHolder> {

        private Context mContext;
        private ItemClickListener mClickListener;
        private NearBySearchResponseModel data;

        private SearchPlacesAdapter(Context mContext, NearBySearchResponseModel data) {
            this.mContext = mContext;
            this.data = data;
        }

        @NonNull
        @Override
        public SearchPlacesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_map_search, parent, false);

            return new SearchPlacesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchPlacesAdapter.ViewHolder holder, int position) {
            holder.tvTitle.setText(this.data.values.get(position).title);
        }

        @Override
        public int getItemCount() {
            return this.data.values.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvTitle;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvTitle.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }

    /**
     * Click callback shared by both adapters; position is the adapter position of the tapped row.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
