/*
 * Checks that the settings screen, reached from the main screen's drawer, saves its switch and
 * slider and shows them again when opened a second time. The test taps the drawer item, reads the
 * intent the main activity started, and builds the settings activity from that intent. It changes
 * both controls and leaves through the toolbar. It then builds a fresh activity from the same
 * intent and checks the stored values, both on screen and through SharedPreferencesUtils.
 */
package quaroren.com.inbest_locator;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.activities.SettingsActivity;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume. The title check makes every
     * caller fail early if the intent opened some other screen.
     */
    private static SettingsActivity openSettings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Настройки", ((TextView) Device.view(activity, "tv_title")).getText().toString());
        return activity;
    }

    @Test
    public void settingsAreStoredAndShownOnTheNextVisit() throws Exception {
        // The main activity is only the entry point here. Its drawer tap has to produce an intent
        // for the settings activity, or the rest of the test would run against the wrong screen.
        MainActivity main = openMain();
        drawer(main, "Настройки");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity activity = openSettings(started);
        Switch alert = (Switch) Device.view(activity, "sw_wrong_move_alert");
        // A fresh install has the alert off, so the later check that it is on proves the value was
        // stored rather than being a default.
        assertFalse(alert.isChecked());
        alert.setChecked(true);
        ((SeekBar) Device.view(activity, "sb_smoothing")).setProgress(40);
        ViewGroup toolbar = (ViewGroup) Device.view(activity, "toolbar");
        // Every ImageButton child of the toolbar is clicked. The check that follows expects one of
        // these clicks to finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());

        // A second, separate activity is built from the same intent. Anything it shows must
        // therefore come from storage, not from the first instance's views.
        SettingsActivity again = openSettings(started);
        assertTrue(((Switch) Device.view(again, "sw_wrong_move_alert")).isChecked());
        assertEquals(40, ((SeekBar) Device.view(again, "sb_smoothing")).getProgress());
        // The stored values are also read directly, so the check does not rest only on what the
        // screen restores.
        assertTrue(SharedPreferencesUtils.getInstance().getSettingsWrongMoveAlert());
        assertEquals(40, SharedPreferencesUtils.getInstance().getSettingsSmoothing());
    }
}
