/*
 * Drives the AR feature end to end on Robolectric: Device.addArHardware supplies the back camera
 * and orientation sensor that gate the calibration dialog, its OK button starts OldMainActivity,
 * and that activity's result returns the main screen to the route. OverlayLayout is fed
 * orientation events directly, so the mark's position, smoothing and alert sound can be checked
 * against a known bearing. The driver cards are exercised both on the main screen and in the AR
 * activity. Every test relies on AppTestBase starting the device before it and resetting the app's
 * singletons after it.
 */
package quaroren.com.inbest_locator;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.CalibrationDialog;
import quaroren.com.inbest_locator.utils.CustomDriverPreview;
import quaroren.com.inbest_locator.utils.CustomDriverView;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AR view through its calibration dialog, the overlay's rules, and the driver cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ArViewTest extends AppTestBase {

    @Test
    public void arViewOpensInLandscapeAndItsSwitchBringsTheRouteBack() throws Exception {
        Device.addArHardware();
        MainActivity main = openMain();
        // Opening the about screen first means the AR item is reached from a screen other than the
        // route one, so the route fragment seen at the end has to come from the returned result.
        drawer(main, "О программе");
        drawer(main, "AR-view");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalibrationDialog && dialog.isShowing());

        // The qualifier is set before the OK click and before the AR activity is built, so that
        // activity is created with landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // From the drawer the AR activity is started for a result with request code 200, which is
        // what lets main receive its result later.
        assertEquals(200, started.requestCode);

        ActivityController<OldMainActivity> arController = Robolectric.buildActivity(OldMainActivity.class, started.intent).setup();
        OldMainActivity ar = arController.get();
        ViewGroup pane = (ViewGroup) Device.view(ar, "ar_view_pane");
        assertTrue(pane.getChildAt(0) instanceof ArDisplayView);
        // These angles are the horizontal-view-angle 60 and vertical-view-angle 45 set on the
        // camera parameters by Device.addArHardware.
        assertEquals(60f, ((ArDisplayView) pane.getChildAt(0)).getHvAngle(), 0);
        assertEquals(45f, ((ArDisplayView) pane.getChildAt(0)).getVvAngle(), 0);
        assertTrue(pane.getChildAt(1) instanceof OverlayLayout);
        // After a full pause, stop, restart, start and resume cycle the pane must still hold
        // exactly two children with the display first, so resuming does not add a second display
        // view.
        arController.pause().stop().restart().start().resume();
        assertEquals(2, pane.getChildCount());
        assertTrue(pane.getChildAt(0) instanceof ArDisplayView);

        ((Switch) Device.view(ar, "sw_mode")).setChecked(false);
        // Turning the mode switch off finishes the AR activity; its result code and intent are
        // then handed to main by hand, since Robolectric does not deliver them itself.
        assertTrue(ar.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(ar).getResultCode(), shadowOf(ar).getResultIntent());
        Device.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapsFragment);
    }

    @Test
    public void routeScreenSwitchOpensTheDialogAndItsCancelTurnsTheSwitchOff() throws Exception {
        Device.addArHardware();
        MainActivity main = openMain();
        Switch arSwitch = (Switch) Device.view(main, "sw_mode");

        arSwitch.setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        Device.settle();
        assertFalse(arSwitch.isChecked());

        arSwitch.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OldMainActivity.class.getName(), started.intent.getComponent().getClassName());
        // A request code of -1 is what Robolectric records for a plain startActivity, so the route
        // screen's switch starts the AR activity without asking for a result.
        assertEquals(-1, started.requestCode);
    }

    @Test
    public void withoutACameraTheDialogDoesNotShow() throws Exception {
        MainActivity main = openMain();
        drawer(main, "AR-view");
        // Without addArHardware there is no camera, and the check passes whether no dialog was
        // made at all or one was made but left hidden.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds an orientation event whose first value is the azimuth and passes it straight to the
     * overlay's listener, bypassing the sensor manager.
     */
    private static void reading(OverlayLayout overlay, float azimuth) {
        overlay.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{azimuth, 0, 0}).build());
    }

    /**
     * The mark stands across the view in proportion to the angle from the azimuth to the bearing
     * over the view angle, and is off the view outside it; smoothing keeps a share of the old
     * reading; leaving the view plays the alert only with the setting on.
     */
    @Test
    public void overlayPlacesTheMarkAndAlertsOnlyWhenAsked() {
        Location user = new Location("gps");
        user.setLatitude(55.7575);
        user.setLongitude(37.6136);
        App.getInstance().setUserLocation(user);
        float bearing = user.bearingTo(App.getDatabaseInstance().getLocation());
        // Registers a 500 ms media entry for the default notification sound so the overlay's
        // shadow MediaPlayer can load its alert.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Device.app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        OverlayLayout overlay = new OverlayLayout(Device.app(), 60, 45);
        // Laying the overlay out 600 wide gives the width the mark is placed across; with a 60
        // degree view angle each degree is 10 pixels.
        overlay.layout(0, 0, 600, 400);
        MediaPlayer player = ReflectionHelpers.getField(overlay, "mPlayer");

        reading(overlay, bearing);
        // Azimuth equal to the bearing puts the mark at the centre, 600 / 2 = 300.
        assertEquals(300, overlay.getMarkX(bearing), 0.01);
        reading(overlay, bearing - 15);
        // With the azimuth 15 degrees short of the bearing the mark moves 15 / 60 * 600 = 150
        // right of centre, giving 450.
        assertEquals(450, overlay.getMarkX(bearing), 0.01);
        reading(overlay, bearing + 40);
        // At 40 degrees past the bearing the target is outside the half view angle of 30, so the
        // mark is NaN; the alert setting is still off, so the player stays only prepared.
        assertTrue(Float.isNaN(overlay.getMarkX(bearing)));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());

        SharedPreferencesUtils.getInstance().setSettingsWrongMoveAlert(true);
        reading(overlay, bearing);
        reading(overlay, bearing - 40);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        SharedPreferencesUtils.getInstance().setSettingsSmoothing(100);
        reading(overlay, bearing);
        assertTrue(Float.isNaN(overlay.getMarkX(bearing)));
        // With smoothing at 100 the step from bearing - 40 to bearing keeps 95% of the old offset,
        // leaving the azimuth at bearing - 38; that is beyond 30 degrees, which is why the mark
        // above is still off the view.
        assertEquals(0.95f * -40, (float) ReflectionHelpers.getField(overlay, "mAzimuth") - bearing, 0.01);
    }

    @Test
    public void driverCardsExpandCallAndClose() throws Exception {
        MainActivity main = openMain();
        MapsFragment route = (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // showCarInfo puts a CustomDriverView at the start of main's ar_view_pane.
        route.showCarInfo();
        CustomDriverView card = (CustomDriverView) ((ViewGroup) Device.view(main, "ar_view_pane")).getChildAt(0);
        View bottom = card.findViewById(R.id.ll_bottom_data);

        // The expand icon toggles the bottom data: the first click shows it, the second hides it
        // again.
        card.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        card.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        card.findViewById(R.id.iv_call).performClick();
        Intent dial = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:38088123456", dial.getData().toString());
        card.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, card.getVisibility());

        // Built without an intent, the AR activity still carries its own car info panel, which
        // setCarData fills and shows.
        OldMainActivity ar = Robolectric.buildActivity(OldMainActivity.class).setup().get();
        ar.setCarData("Иван");
        assertEquals(View.VISIBLE, Device.view(ar, "ll_car_info").getVisibility());
        assertEquals("Иван", ((TextView) Device.view(ar, "tv_driver")).getText().toString());
        ar.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, Device.view(ar, "ll_car_info").getVisibility());

        // Constructing the preview against main must bind its car model view.
        assertNotNull(ReflectionHelpers.getField(new CustomDriverPreview(main), "tvCarModel"));
    }
}
