/*
 * Robolectric tests of FavoritesAddressActivity in its three modes, with saved places written
 * straight into the test backend's user records. Normal mode covers the list, delete, add on the
 * map and showing a place; pick mode returns a tapped place; map-pick mode returns the map centre
 * after a search, a voice attempt and the location permission and GPS flow. The helpers sign in,
 * open the screen, wait until the map reports a camera, and find list rows, dialogs and text.
 * Results in the pick modes reach the test through the static listener set on the activity.
 */
package co.alrarix.amoud;

import static co.alrarix.amoud.AppTestSupport.backend;
import static co.alrarix.amoud.AppTestSupport.nextStarted;
import static co.alrarix.amoud.AppTestSupport.texts;
import static co.alrarix.amoud.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import co.alrarix.amoud.activities.MainActivity;
import co.alrarix.amoud.activities.account.FavoritesAddressActivity;
import co.alrarix.amoud.model.UserInfo;

import java.util.Arrays;

/** Saved addresses: list, delete, add on map, show on map, pick, map-pick, map search, voice, my location. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() {
        backend();
        AppDataManager.setToken("");
    }

    /**
     * Adds the place to the user's favorite_places array and returns that same object; details are
     * the title with a fixed prefix.
     */
    private static JsonObject place(JsonObject user, int id, String title, double latitude, double longitude) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("user_id", user.get("id").getAsInt());
        p.addProperty("title", title);
        p.addProperty("details", "جزئیات " + title);
        p.addProperty("longitude", longitude);
        p.addProperty("latitude", latitude);
        user.getAsJsonArray("favorite_places").add(p);
        return p;
    }

    /** Signs in, and opens the saved addresses from the account tab (mode 1) or as the order form does (mode 2, 3). */
    private static FavoritesAddressActivity addresses(String phone, int mode) {
        MainActivity main = AppTestSupport.mainScreen(phone);
        Intent intent;
        // Normal mode is opened through the account tab's button, so the intent is the one the app
        // builds; the other modes are built here.
        if (mode == FavoritesAddressActivity.MODE_NORMAL) {
            main.findViewById(R.id.btn_profile).performClick();
            waitFor(() -> main.findViewById(R.id.btn_address) != null && main.findViewById(R.id.btn_address).isShown());
            main.findViewById(R.id.btn_address).performClick();
            intent = nextStarted();
        } else {
            intent = new Intent(main, FavoritesAddressActivity.class).putExtra("mode", mode);
        }
        FavoritesAddressActivity screen = AppTestSupport.open(intent);
        // A non-null camera means the map is ready.
        waitFor(() -> camera(screen) != null);
        return screen;
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // findViewHolderForAdapterPosition stays null until the list has bound that row, hence the
        // wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CameraPosition camera(Activity screen) {
        // A one-slot array lets the lambda store the result; idling the main looper delivers the
        // getMapAsync callback, and the result stays null if the map is not ready.
        CameraPosition[] position = new CameraPosition[1];
        ((MapView) screen.findViewById(R.id.map_view)).getMapAsync(map -> position[0] = map.getCameraPosition());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return position[0];
    }

    private static Dialog dialogSaying(String text) {
        // Waits for a dialog that is both showing and holding the text, because dialogs appear
        // after the backend replies.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog) {
        // Clicks SweetAlert's confirm button.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static void fillAndSubmit(Activity screen, String label, String address) {
        // Tapping the pin opens the address panel, which must be visible before the fields are
        // filled.
        screen.findViewById(R.id.btn_select).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parent_address_info).getVisibility());
        ((EditText) screen.findViewById(R.id.txt_address_label)).setText(label);
        ((EditText) screen.findViewById(R.id.txt_address_main_path)).setText(address);
        screen.findViewById(R.id.btn_submit_address).performClick();
    }

    @Test
    public void savedAddressesListDeleteAndAddOnMap() {
        JsonObject user = backend().store.userByPhone("09121600001");
        place(user, 901, "خانه مادر", 36.30, 59.60);
        FavoritesAddressActivity screen = addresses("09121600001", FavoritesAddressActivity.MODE_NORMAL);
        assertTrue(texts(row(screen, 0)).contains("خانه مادر\nجزئیات خانه مادر"));

        row(screen, 0).findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation with the title in quotes; once confirmed, the place must
        // be gone from the backend and the empty label shown.
        confirm(dialogSaying("' خانه مادر '"));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("آدرس حذف شد"));
        assertEquals(0, user.getAsJsonArray("favorite_places").size());
        waitFor(() -> screen.findViewById(R.id.txt_not_found).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_add_new_place).performClick();
        waitFor(() -> screen.findViewById(R.id.parent_map).getVisibility() == View.VISIBLE);
        // The map is not moved, so the saved place takes the map's current position, checked to
        // 1e-9.
        fillAndSubmit(screen, "دفتر", "مشهد، بلوار سجاد");
        confirm(dialogSaying("آدرس با موفقیت ثبت شد"));
        JsonObject added = user.getAsJsonArray("favorite_places").get(0).getAsJsonObject();
        assertEquals("دفتر", added.get("title").getAsString());
        assertEquals("مشهد، بلوار سجاد", added.get("details").getAsString());
        assertEquals(36.288087, added.get("latitude").getAsDouble(), 1e-9);
        assertEquals(59.615563, added.get("longitude").getAsDouble(), 1e-9);
        // A successful add closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappedPlaceShowsOnMapOrGetsItsMessage() {
        JsonObject user = backend().store.userByPhone("09121600002");
        // A place at 0, 0 counts as having no location: it gets a message and the map stays
        // hidden, while the next place moves the camera to its coordinates.
        place(user, 902, "بی نشان", 0, 0);
        place(user, 903, "باغ", 36.33, 59.52);
        FavoritesAddressActivity screen = addresses("09121600002", FavoritesAddressActivity.MODE_NORMAL);
        row(screen, 0).performClick();
        confirm(dialogSaying("برای این آدرس موقعیت مکانی ثبت نشده"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.parent_map).getVisibility());

        row(screen, 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parent_map).getVisibility());
        assertEquals(36.33, camera(screen).target.getLatitude(), 1e-9);
        assertEquals(59.52, camera(screen).target.getLongitude(), 1e-9);
    }

    @Test
    public void pickModeReturnsTheTappedPlace() {
        JsonObject user = backend().store.userByPhone("09121600003");
        place(user, 904, "خانه", 36.30, 59.60);
        place(user, 905, "کار", 36.31, 59.61);
        FavoritesAddressActivity screen = addresses("09121600003", FavoritesAddressActivity.MODE_PICK);
        UserInfo.FavoritePlaces[] picked = new UserInfo.FavoritePlaces[1];
        FavoritesAddressActivity.setListener(p -> picked[0] = p);
        // Pick mode hides each row's delete button.
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.btn_delete).getVisibility());
        row(screen, 1).performClick();
        assertEquals(905, picked[0].getId());
        assertEquals("کار", picked[0].getTitle());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mapPickSearchesMovesTheMapAndReturnsItsCentre() {
        FavoritesAddressActivity screen = addresses("09121600004", FavoritesAddressActivity.MODE_PICK_MAP);
        // With checkActivities on, starting an intent that no activity handles fails, so the mic
        // button falls back to its "not supported" message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UserInfo.FavoritePlaces[] picked = new UserInfo.FavoritePlaces[1];
        FavoritesAddressActivity.setListener(p -> picked[0] = p);
        screen.findViewById(R.id.img_search_mic).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("دستگاه شما از این ویژگی پشتیبانی نمیکند!"));

        ((EditText) screen.findViewById(R.id.etSearchValue)).setText("پارک");
        RecyclerView results = screen.findViewById(R.id.listSearchLocation);
        waitFor(() -> results.getAdapter() != null && results.getChildCount() == 2);
        // texts joins the row titles, each followed by a newline, in the order the backend returns
        // them.
        assertEquals("پارک ملت\nپارک کوهسنگی\n", texts(results));
        results.getChildAt(1).findViewById(R.id.tvTitle).performClick();
        // Tapping a result hides the list, and the place submitted next carries that result's
        // coordinates.
        assertEquals(View.GONE, results.getVisibility());

        fillAndSubmit(screen, "پارک", "مشهد، کوهسنگی");
        assertEquals("پارک", picked[0].getTitle());
        assertEquals("مشهد، کوهسنگی", picked[0].getDetails());
        assertEquals(36.2780, picked[0].getLatitude(), 1e-9);
        assertEquals(59.5870, picked[0].getLongitude(), 1e-9);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myLocationAsksPermissionThenUsesLocationServices() {
        FavoritesAddressActivity screen = addresses("09121600005", FavoritesAddressActivity.MODE_PICK_MAP);
        // The map opens at zoom 13 with the location button hidden, and the screen asks for
        // location permission as soon as it opens.
        assertEquals(13.0, camera(screen).zoom, 0);
        assertEquals(255, ((ImageView) screen.findViewById(R.id.btn_select)).getImageAlpha()); // the pin is drawn whole
        assertEquals(View.GONE, screen.findViewById(R.id.btnGoToMyLocation).getVisibility());
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ShadowLocationManager locations = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        // GPS is turned off first, so granting zooms to 15 but shows the GPS-disabled message,
        // whose button opens the location settings.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(15.0, camera(screen).zoom, 0);
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("جی پی اس دستگاه شما غیر فعال است"));
        clickText(screen.getWindow().getDecorView(), "فعال کردن");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // GPS is then turned on with a last known fix, and resuming stands for returning from
        // settings; the camera must move to that fix.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.31);
        here.setLongitude(59.58);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen); // back from the settings
        // Exact equality works because the latitude is passed straight from the Location.
        waitFor(() -> camera(screen).target.getLatitude() == 36.31);
        assertEquals(59.58, camera(screen).target.getLongitude(), 0);
    }

    /**
     * Searches depth-first for a TextView whose text matches exactly and clicks the first match
     * found; if that view has no click listener, performClick returns false and the search moves
     * on.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
