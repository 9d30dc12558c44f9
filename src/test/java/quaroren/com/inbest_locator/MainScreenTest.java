/*
 * Exercises MainActivity's main screen on Robolectric, with Device standing in for the network,
 * GPS fixes, sensors and permissions, and a stub server answering the route, geocoding and point
 * requests. Tests open the screen, drive it through the drawer or its views, then poll the main
 * looper with Device.waitUntil or Device.settle until the asynchronous answers arrive. The map is
 * inspected through Device.map and Device.onMap, and private state through ReflectionHelpers. Each
 * test relies on AppTestBase to clear the database and preferences singletons afterwards, so a
 * user or point stored in one test does not leak into the next.
 */
package quaroren.com.inbest_locator;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.adapters.AutoCompleteAdapter;
import quaroren.com.inbest_locator.adapters.NavigationDrawerAdapter;
import quaroren.com.inbest_locator.fragments.AboutAppFragment;
import quaroren.com.inbest_locator.models.Navigation;
import quaroren.com.inbest_locator.models.User;
import quaroren.com.inbest_locator.models.place.Predictions;
import quaroren.com.inbest_locator.utils.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs through MainActivity: start, drawer, route, destination picker, point
 * from the server, about.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * Drawer titles in adapter order; they sit at positions 2 to 7, after the header at 0 and the
     * row at 1, and the authorisation row follows at 8.
     */
    private static final String[] ITEMS = {"AR-view", "Показать маршрут", "Задать точку",
            "Получить точку", "Настройки", "О программе"};

    /**
     * Reads a TextView found by its resource id name, as shown on the given activity.
     */
    private static String text(MainActivity activity, String id) {
        return ((TextView) Device.view(activity, id)).getText().toString();
    }

    @Test
    public void startShowsTheRouteScreenAndTheDrawer() throws Exception {
        MainActivity activity = openMain();

        // Online and with GPS enabled by default, start lands on the route screen with its mode
        // switch visible and no dialog.
        assertEquals("Показать маршрут", text(activity, "tv_title"));
        assertTrue(Device.view(activity, "ll_switch").isShown());
        assertNull(ShadowDialog.getLatestDialog());
        ListView drawer = (ListView) Device.view(activity, "left_drawer");
        for (int i = 0; i < ITEMS.length; i++)
            assertEquals(ITEMS[i], ((Navigation) drawer.getAdapter().getItem(i + 2)).getTitle());
        // With no stored user, the row after the last item offers authorisation.
        assertEquals("Авторизация", ((Navigation) drawer.getAdapter().getItem(8)).getTitle());
    }

    @Test
    public void offlineStartAsksToOpenTheWifiSettings() throws Exception {
        // The network must be down before the activity is built, since the connection check runs
        // at start.
        Device.offline();
        MainActivity activity = openMain();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The positive button opens the Wi-Fi settings; the negative button then closes the
        // dialog.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerHeaderShowsTheStoredUserAndItemsOpenTheirScreens() throws Exception {
        User user = new User();
        user.setId(7);
        user.setName("Иван Петров");
        user.setEmail("ivan@example.com");
        // The user is stored before the activity is built so the drawer header reads it when the
        // drawer is filled.
        App.getDatabaseInstance().addUser(user);
        MainActivity activity = openMain();

        ListView drawer = (ListView) Device.view(activity, "left_drawer");
        // The header is position 0 of the adapter, built here directly through getView.
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Иван Петров", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ivan@example.com", ((TextView) header.findViewById(R.id.tv_email)).getText().toString());
        // With a stored user the authorisation row at 8 becomes the exit row.
        assertEquals("Выход", ((Navigation) drawer.getAdapter().getItem(8)).getTitle());

        drawer(activity, "О программе");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutAppFragment);
        assertEquals("О программе", text(activity, "tv_title"));
        // Screens other than the route one hide the AR mode switch.
        assertFalse(Device.view(activity, "ll_switch").isShown());
    }

    @Test
    public void firstFixDrawsTheRouteAndTheCompassTurnsTheUsersMarker() throws Exception {
        // The orientation sensor from addArHardware is needed for Device.orientation to reach the
        // compass later.
        Device.addArHardware();
        MainActivity activity = openMain();
        Device.locationFix(55.7575, 37.6136);
        GoogleMap map = Device.map(activity);
        // The route's polyline arrives asynchronously from the stub server, so the test polls
        // until it is drawn.
        Device.waitUntil(() -> !Device.onMap(map, "polylines").isEmpty());

        List<Marker> markers = Device.onMap(map, "markers");
        // Index 0 is the destination at 55.75 with its info window open, index 1 the user at the
        // fix.
        assertEquals(2, markers.size());
        assertEquals(55.75, markers.get(0).getPosition().latitude, 1e-9);
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals(55.7575, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals("857 м", text(activity, "tv_distance"));
        // The camera centres between the two markers: (55.75 + 55.7575) / 2 = 55.75375.
        assertEquals(55.75375, map.getCameraPosition().target.latitude, 1e-6);
        assertFalse(Device.view(activity, "ll_progress").isShown());

        Device.orientation(300, 0);
        // The user's marker turns with the orientation sensor's azimuth.
        assertEquals(30f, (float) ReflectionHelpers.getField(markers.get(1), "rotation"), 0);
    }

    @Test
    public void aRouteThatCantBeBuiltCentresOnTheDestination() throws Exception {
        MainActivity activity = openMain();
        Device.locationFix(55.75, 37.6167);
        // When the route cannot be built the app toasts the route error, which the test waits for.
        Device.waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.error_build_route)));

        // Instead of a route, the camera zooms to 8 on the destination and only the destination
        // marker is drawn.
        assertEquals(8f, Device.map(activity).getCameraPosition().zoom, 0);
        assertEquals(37.6167, Device.map(activity).getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, Device.onMap(Device.map(activity), "markers").size());
        assertTrue(Device.onMap(Device.map(activity), "polylines").isEmpty());
    }

    /**
     * Offline, a route request that fails after the user left the route screen shows nothing.
     */
    @Test
    public void aRouteFailureAfterTheRouteScreenIsLeftIsIgnored() throws Exception {
        // Goes offline after start so only the route request made on the fix fails.
        MainActivity activity = openMain();
        Device.offline();
        Device.locationFix(55.7575, 37.6136);
        // Running one task starts the route request, and the sleep gives it time to fail in the
        // background before the drawer is touched.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(1000);
        ((ListView) Device.view(activity, "left_drawer")).performItemClick(null, 7, 7);
        // Position 7 is the about item; its transaction is forced through at once so the screen is
        // already switched when the failure is delivered.
        activity.getSupportFragmentManager().executePendingTransactions();
        Device.settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutAppFragment);
        // The connection error is not toasted because the route screen is gone by then.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.error_internet_connection)));
    }

    /**
     * Without the location permission each map screen asks for it once, not again on every
     * resume after a refusal, and the picker opens without the location layer.
     */
    @Test
    public void withoutTheLocationPermissionEachMapScreenAsksOnce() throws Exception {
        // Permissions are denied before the activity is built, so the route screen's request is
        // made during setup.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        controller.pause().resume();
        // The same request object after pause and resume shows no new request was made on resume.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());

        // The picker is a separate map screen and asks once for itself.
        drawer(controller.get(), "Задать точку");
        asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        controller.pause().resume();
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void gpsOffShowsTheNoGpsDialog() throws Exception {
        // Disabling the GPS provider before start makes the route screen show the no-GPS dialog.
        shadowOf((LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openMain();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS выключен, перейти к настройкам?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The positive button opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    /**
     * MapWrapperLayout hands a touch on the info window over the destination marker to the visitka
     * card, whose cancel icon hides the window.
     */
    @Test
    public void touchingTheInfoWindowsCancelIconHidesIt() throws Exception {
        MainActivity activity = openMain();
        Device.locationFix(55.7575, 37.6136);
        GoogleMap map = Device.map(activity);
        Device.waitUntil(() -> !Device.onMap(map, "polylines").isEmpty());
        Marker destination = Device.<Marker>onMap(map, "markers").get(0);
        // The info window is held by the wrapper layout, so the cancel icon's place is taken from
        // its fields.
        View window = ReflectionHelpers.getField(Device.view(activity, "map_wrapper"), "mInfoWindow");
        View cancel = window.findViewById(R.id.iv_cancel);

        Point marker = map.getProjection().toScreenLocation(destination.getPosition());
        int offset = (int) ReflectionHelpers.getField(Device.view(activity, "map_wrapper"), "mBottomOffsetPixels");
        // The window is centred over the marker, so the icon's centre lies at the marker's x minus
        // half the window width plus the icon's own left and half width.
        float x = marker.x - window.getWidth() / 2f + cancel.getLeft() + cancel.getWidth() / 2f;
        // The window sits above the marker, raised by the wrapper's bottom offset, so the icon's
        // centre is the marker's y minus the window height and offset, plus the icon's top and
        // half height.
        float y = marker.y - window.getHeight() - offset + cancel.getTop() + cancel.getHeight() / 2f;
        // The touch goes to the wrapper, which must pass it to the card's icon rather than to the
        // map.
        Device.view(activity, "map_wrapper").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));

        assertFalse(destination.isInfoWindowShown());
        // The cancel icon both hides the window and toasts "cancel".
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerSearchesPicksPansAndStoresTheMapsCentre() throws Exception {
        MainActivity activity = openMain();
        AutoCompleteTextView search = (AutoCompleteTextView) Device.view(activity, "at_search");
        // Counts the text watchers on the search box before the picker opens, to check at the end
        // that it takes back what it adds.
        int watchers = ReflectionHelpers.<List<?>>getField(search, "mListeners").size();
        drawer(activity, "Задать точку");
        GoogleMap map = Device.map(activity);
        // The picker opens on the stored destination, and the search box is then filled from
        // geocoding the map's centre.
        assertEquals(55.75, map.getCameraPosition().target.latitude, 1e-9);
        Device.waitUntil(() -> search.getText().toString().equals("Москва, Красная площадь, 1"));

        Device.view(activity, "iv_clear_ac").performClick();
        assertEquals("", search.getText().toString());
        // Typing one character at a time fires the watchers as a user would, triggering the
        // suggestion request.
        for (char key : "арбат".toCharArray())
            search.append(String.valueOf(key));
        Device.waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 2);
        TextView row = (TextView) search.getAdapter().getView(1, null, null).findViewById(R.id.tv_address);
        assertEquals("Новый Арбат, 21, Москва", row.getText().toString());
        StyleSpan bold = ((Spanned) row.getText()).getSpans(0, row.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The typed text is bolded in the row: in "Новый Арбат" the match starts after "Новый " at
        // index 6.
        assertEquals(6, ((Spanned) row.getText()).getSpanStart(bold));

        // performCompletion is private, so choosing row 1 is simulated through reflection.
        ReflectionHelpers.callInstanceMethod(search, "performCompletion",
                ReflectionHelpers.ClassParameter.from(View.class, row),
                ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(long.class, 1L));
        // Choosing a suggestion pans the camera to its place and puts its description in the box.
        Device.waitUntil(() -> map.getCameraPosition().target.latitude == 55.7522);
        assertEquals("Новый Арбат, 21, Москва", search.getText().toString());

        View mapView = Device.view(activity, "map");
        // A touch down, a camera move and a touch up 300 ms later act as a drag, after which the
        // new centre is geocoded into the box.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
                new com.google.android.gms.maps.model.LatLng(55.7590, 37.6460)));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        Device.waitUntil(() -> search.getText().toString().equals("Москва, улица Покровка, 17"));

        // OK stores the map's centre as the destination and returns to the route screen.
        Device.view(activity, "btn_ok").performClick();
        Device.settle();
        Location stored = App.getDatabaseInstance().getLocation();
        assertEquals(55.7590, stored.getLatitude(), 1e-9);
        assertEquals(37.6460, stored.getLongitude(), 1e-9);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapsFragment);
        // Leaving the picker must remove the watchers it added to the search box.
        assertEquals(watchers, ReflectionHelpers.<List<?>>getField(search, "mListeners").size());
    }

    @Test
    public void pointFromTheServerIsStoredAndRefusalsAreToasted() throws Exception {
        MainActivity activity = openMain();
        drawer(activity, "Получить точку");
        // The point comes from the stub server, is stored in the database and is confirmed by a
        // toast.
        Device.waitUntil(() -> ShadowToast.showedToast("Точка получена"));
        assertEquals(55.7601, App.getDatabaseInstance().getLocation().getLatitude(), 1e-9);
        assertEquals(37.6186, App.getDatabaseInstance().getLocation().getLongitude(), 1e-9);

        // This property changes the stub server's answer for this request only; it is cleared in
        // finally so later tests get the usual answer.
        System.setProperty("stubserver.destination", "");
        try {
            drawer(activity, "Получить точку");
            Device.waitUntil(() -> ShadowToast.showedToast("Ошибка"));
            // A refused point shows both the general error and the server's reason.
            assertTrue(ShadowToast.showedToast("Точка назначения не задана"));
        } finally {
            System.clearProperty("stubserver.destination");
        }

        // Offline, the request fails before reaching the server and the connection error is
        // toasted.
        Device.offline();
        drawer(activity, "Получить точку");
        Device.waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.error_internet_connection)));
    }

    /**
     * With nothing matching, the suggestions keep their rows; a match leaves only the matches,
     * and a later pass leaves the matches of an earlier one as they were.
     */
    @Test
    public void suggestionFilterKeepsOldRowsWhenNothingMatches() throws Exception {
        // Predictions have their description set by reflection and are given to the adapter with
        // the typed text.
        ArrayList<Predictions> predictions = new ArrayList<>();
        for (String description : new String[]{"улица Арбат, 10, Москва", "Новый Арбат, 21, Москва"}) {
            Predictions prediction = new Predictions();
            ReflectionHelpers.setField(prediction, "description", description);
            predictions.add(prediction);
        }
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(Device.app(), R.layout.item_search_result, predictions, "арбат");

        // "Тверская" matches neither row, so both rows stay.
        adapter.getFilter().filter("Тверская");
        Device.settle();
        assertEquals(2, adapter.getCount());
        // "новый" matches "Новый Арбат", so matching ignores case and leaves one row.
        adapter.getFilter().filter("новый");
        Device.settle();
        assertEquals(1, adapter.getCount());
        assertEquals("Новый Арбат, 21, Москва", adapter.getItem(0).getDescription());

        // The filter's worker, typed ahead of the results it passed on to be shown.
        Object shown = ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "улица"));
        // A second pass run after the first must leave the first pass's result holding its single
        // match.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "Тверская"));
        assertEquals(1, ReflectionHelpers.<List<?>>getField(shown, "values").size());
    }

    @Test
    public void drawerRowsFollowTheirTypeAndTheSelection() throws Exception {
        MainActivity activity = openMain();
        ListView drawer = (ListView) Device.view(activity, "left_drawer");
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) drawer.getAdapter();

        // Position 0 is the header type 2, position 1 type 1, and the item rows from position 2
        // are type 0.
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
        // The selected row at 3 is "Показать маршрут", the start screen, and only it takes the
        // dark blue text colour.
        assertEquals(3, adapter.getSelectedItem());
        int selected = ((TextView) adapter.getView(3, null, drawer).findViewById(R.id.tv_title)).getCurrentTextColor();
        int other = ((TextView) adapter.getView(4, null, drawer).findViewById(R.id.tv_title)).getCurrentTextColor();
        assertEquals(activity.getResources().getColor(R.color.blue_dark_text), selected);
        assertEquals(activity.getResources().getColor(R.color.text_color), other);

        // A header made with no stored user is reused as the convert view for a header with a
        // user, checking that the adapter rebinds the name on a recycled view.
        View offlineHeader = adapter.getView(0, null, drawer);
        User user = new User();
        user.setName("Иван Петров");
        adapter.remove(adapter.getItem(0));
        adapter.insert(new Navigation(user), 0);
        View header = adapter.getView(0, offlineHeader, drawer);
        assertEquals("Иван Петров", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
    }
}
