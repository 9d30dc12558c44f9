/*
 * Drives the app by hand in Robolectric for a command-line walkthrough, printing a text picture of
 * the screen after each step. `run` starts the launcher activity and then feeds each step to
 * `step`. After each step, `followActivities` stands in for the system: it brings up any activity
 * that was started and returns results from any that finished. The `stack` and `requestCodes`
 * lists grow and shrink together, one entry per live activity, so the top of both always belongs
 * to the activity on screen. `print` walks that activity's views, and those of any open dialog,
 * through `dump`, and adds the map, the closed drawer and any new toasts.
 */
package quaroren.com.inbest_locator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.models.Navigation;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the launcher activity in Robolectric with the server stand-in, plays the
 * system's part (starting the app's activities, handing results back) and the user's (the steps
 * given on the command line), and prints what the screen shows after each step. Not a test: the
 * normal test run leaves it out.
 *
 * -Dfix=lat,lng  a first location fix, as the GPS would give it;
 * -Dsteps="step|step|..."  with the steps
 *   drawer:TITLE  tap the drawer's item;  click:ID or click:TEXT  tap a view of the screen or its
 *   dialog;  text:ID=TEXT  type into a field;  pick:N  pick the N-th suggestion of the search
 *   field;  pan:lat,lng  drag the picker's map there and lift the finger;  fix:lat,lng  a location
 *   fix;  google:EMAIL,NAME  choose that account in the Google sign-in chooser;  land, port  turn
 *   the device;  ar  give the device a camera and an orientation sensor;  sensor:AZIMUTH,PITCH  an
 *   orientation reading;  offline  the network goes down;  gpsoff  the GPS is turned off;  back
 *   the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Activities in start order, with the visible one last. Entries are removed when an activity
     * finishes or a task is cleared.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One request code per stack entry. A negative code means the activity below is not given a
     * result when this one finishes.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * How many of the application's shown toasts have already been printed, so each toast appears
     * only once.
     */
    private int toastsShown = 0;
    /**
     * The last intent that named no component, such as the Google sign-in chooser. The google step
     * hands its reply to the top activity as the result of this intent.
     */
    private Intent outside;

    @Test
    public void run() throws Exception {
        // The device must be prepared before the first activity is built, so that the activity
        // sees it from onCreate on.
        Device.start();
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        // The launcher was not started for a result, so its code is -1.
        requestCodes.add(-1);
        Device.settle();
        // With a first fix, the fix step prints the opening screen under its own name. Without
        // one, the screen is printed as "start".
        String fix = System.getProperty("fix");
        if (fix != null && !fix.isEmpty())
            step("fix:" + fix);
        else
            print("start");
        // split takes a regular expression, so the bar is escaped. An unset property splits into
        // one empty string, which the emptiness check skips.
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (!step.trim().isEmpty())
                step(step.trim());
        }
    }

    private void step(String step) throws Exception {
        // The verb is everything before the first colon, or the whole step if there is none. The
        // argument is the rest with that one colon removed. For example, "text:et_name=a:b" gives
        // the verb "text" and the argument "et_name=a:b", while "back" gives "back" and "".
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String argument = step.substring(verb.length()).replaceFirst("^:", "");
        // The top activity is read before the step runs. Steps that start or finish activities
        // only take effect in followActivities.
        Activity activity = top().get();
        switch (verb) {
            case "drawer":
                ListView drawer = (ListView) Device.view(activity, "left_drawer");
                // Every item whose title matches is tapped, since the loop does not stop at the
                // first match.
                for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                    if (argument.equals(((Navigation) drawer.getAdapter().getItem(i)).getTitle()))
                        drawer.performItemClick(null, i, i);
                }
                break;
            case "click":
                // find looks in a showing dialog before the activity, so a button label shared by
                // both hits the dialog's button.
                find(argument).performClick();
                break;
            case "text":
                // Typed a key at a time into the emptied field.
                TextView field = (TextView) find(argument.substring(0, argument.indexOf('=')));
                // Emptying first replaces the old text. Appending one character at a time lets
                // listeners on the field react to each key, as they would to typing.
                field.setText("");
                for (char key : argument.substring(argument.indexOf('=') + 1).toCharArray())
                    field.append(String.valueOf(key));
                break;
            case "pick":
                // What the search field's drop-down does when its row is tapped.
                ReflectionHelpers.callInstanceMethod(Device.view(activity, "at_search"), "performCompletion",
                        ReflectionHelpers.ClassParameter.from(View.class, new View(activity)),
                        ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(argument)),
                        ReflectionHelpers.ClassParameter.from(long.class, Long.parseLong(argument)));
                break;
            case "pan":
                String[] point = argument.split(",");
                pan(activity, Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                break;
            case "fix":
                String[] fix = argument.split(",");
                Device.locationFix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
                break;
            case "google":
                String[] account = argument.split(",");
                Intent data = new Intent()
                        .putExtra(GoogleSignInAccount.EXTRA_EMAIL, account[0])
                        .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, account.length > 1 ? account[1] : null)
                        .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "token-" + account[0]);
                // If nothing was started outside the app yet, outside is still null here.
                shadowOf(activity).receiveResult(outside, Activity.RESULT_OK, data);
                break;
            case "land":
            case "port":
                // The qualifier change alone does not reach the activity. The configuration change
                // that follows delivers it.
                RuntimeEnvironment.setQualifiers("+" + verb);
                top().configurationChange(activity.getResources().getConfiguration());
                break;
            case "offline":
                Device.offline();
                break;
            case "gpsoff":
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                        .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
                break;
            case "ar":
                Device.addArHardware();
                break;
            case "sensor":
                String[] reading = argument.split(",");
                Device.orientation(Float.parseFloat(reading[0]), Float.parseFloat(reading[1]));
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Settling before following activities lets the step's queued work start or finish
        // activities first. print then shows the screen that ends up on top.
        Device.settle();
        followActivities();
        print(step);
    }

    /**
     * The finger goes down on the picker's map, the map follows it to the point, and it lifts.
     */
    private void pan(Activity activity, double latitude, double longitude) {
        View mapView = Device.view(activity, "map");
        long now = SystemClock.uptimeMillis();
        // The down and up events fall on the same pixel, 300 ms apart. In between, the camera is
        // moved straight to the point, so the map looks as if it was dragged there and then let
        // go.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Device.map(activity).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * The system's part: an activity of the app that was started comes up over the one that
     * started it (a fresh task clears the others), and one that finished hands its result back.
     */
    @SuppressWarnings("unchecked")
    private void followActivities() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Each pass of the loop handles at most one started activity or one finished one.
            // Because a newly set up activity may itself start another or finish at once, the loop
            // runs until a pass changes nothing.
            ShadowActivity.IntentForResult started = shadowOf(top().get()).getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                // An intent with no component is meant for another app. It is remembered for a
                // later google step, and no activity is built for it.
                if (intent.getComponent() == null) {
                    outside = intent;
                    System.out.println("-- started outside the app: " + intent);
                } else {
                    // A new task destroys every activity on the stack and empties both lists.
                    // Otherwise the starting activity only pauses and stops, and it stays on the
                    // stack to be restarted later.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        for (ActivityController<? extends Activity> controller : stack)
                            controller.pause().stop().destroy();
                        stack.clear();
                        requestCodes.clear();
                    } else {
                        top().pause().stop();
                    }
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                    // The request code is pushed together with the activity, keeping the two lists
                    // the same length.
                    requestCodes.add(started.requestCode);
                }
                changed = true;
                Device.settle();
            } else if (top().get().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                // The shadow is taken before destroy so that the result code and data set by the
                // finished activity can still be read afterwards.
                ShadowActivity shadow = shadowOf(finished.get());
                finished.pause().stop().destroy();
                top().restart().resume();
                // The result goes back with the finished activity's own intent as the request.
                // This only happens when that activity was started for a result.
                if (requestCode >= 0)
                    shadowOf(top().get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                changed = true;
                Device.settle();
            }
        }
    }

    private View find(String name) {
        // A showing dialog is searched before the activity's window. If the name is not in the
        // dialog, the search falls back to the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), name);
            if (found != null)
                return found;
        }
        View found = find(top().get().getWindow().getDecorView(), name);
        if (found == null)
            throw new IllegalArgumentException("nothing on the screen is called " + name);
        return found;
    }

    private static View find(View view, String name) {
        // A view that is not shown is skipped together with all its children, so hidden views are
        // never tapped.
        if (!view.isShown())
            return null;
        // A view matches by its id's resource name or, for a TextView, by its exact text. The tree
        // is searched depth-first in child order, and the first match wins.
        if (name.equals(idName(view)) || (view instanceof TextView && name.equals(((TextView) view).getText().toString())))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private void print(String step) {
        Activity activity = top().get();
        StringBuilder screen = new StringBuilder("== after " + step + ": " + activity.getClass().getSimpleName() + "\n");
        dump(activity.getWindow().getDecorView(), "  ", screen);
        // A closed drawer is not shown, so the main dump leaves it out. It is therefore dumped
        // again here in hidden mode, so its items still appear.
        View drawer = Device.view(activity, "left_drawer");
        if (drawer != null && !drawer.isShown()) {
            screen.append("  drawer (closed):\n");
            dump(true, drawer, "    ", screen);
        }
        GoogleMap map = Device.map(activity);
        if (map != null) {
            // The markers and lines are read from the map's own lists through Device.onMap, using
            // the field names given.
            List<Marker> markers = Device.onMap(map, "markers");
            screen.append("  map: centre ").append(map.getCameraPosition().target).append(", zoom ")
                    .append(map.getCameraPosition().zoom).append(", ").append(markers.size()).append(" markers");
            for (Marker marker : markers)
                screen.append(" ").append(marker.getPosition()).append(marker.isInfoWindowShown() ? " with its info window" : "");
            List<?> lines = Device.onMap(map, "polylines");
            for (Object line : lines)
                screen.append(", a line of ").append(((List<?>) ReflectionHelpers.getField(line, "points")).size()).append(" points");
            screen.append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("  dialog:\n");
            dump(dialog.getWindow().getDecorView(), "    ", screen);
        }
        List<Toast> toasts = shadowOf(Device.app()).getShownToasts();
        // Only toasts shown since the previous print are listed, and the counter moves past each
        // one.
        for (; toastsShown < toasts.size(); toastsShown++)
            screen.append("  toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text")).append('\n');
        System.out.print(screen);
    }

    /**
     * The views that are shown, with their ids and texts; a list's rows as its adapter gives them.
     */
    private static void dump(View view, String indent, StringBuilder screen) {
        dump(false, view, indent, screen);
    }

    /**
     * As dump; with hidden true, also for a view the screen hides (the closed drawer).
     */
    private static void dump(boolean hidden, View view, String indent, StringBuilder screen) {
        // In hidden mode, only GONE stops the walk. A view that is invisible or under a closed
        // drawer is still listed.
        if (hidden ? view.getVisibility() == View.GONE : !view.isShown())
            return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof CompoundButton)
            text += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate())
            text += " [" + ((ProgressBar) view).getProgress() + "]";
        if (view.getContentDescription() != null)
            text += " (" + view.getContentDescription() + ")";
        if (view instanceof OverlayLayout)
            text += overlay((OverlayLayout) view);
        // A view gets its own line only if it has an id, some text, or a class from the app's own
        // package. Other views, such as plain layout wrappers, are skipped, and their children
        // stay at the same indent.
        boolean shown = id != null || !TextUtils.isEmpty(text.trim()) || view.getClass().getName().startsWith("quaroren");
        if (shown)
            screen.append(indent).append(id == null ? "" : id + " ").append(view.getClass().getSimpleName())
                    .append(TextUtils.isEmpty(text) ? "" : ": " + text.trim()).append('\n');
        String inner = shown ? indent + "  " : indent;
        // A list is printed as rows built by its adapter, not through its child views. A search
        // field's suggestions are printed only while its drop-down is showing.
        ListAdapter adapter = view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ListAdapter
                ? (ListAdapter) ((AdapterView<?>) view).getAdapter()
                : view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).isPopupShowing()
                ? ((AutoCompleteTextView) view).getAdapter() : null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++)
                screen.append(inner).append("row ").append(i).append(": ").append(rowText(adapter.getView(i, null, view instanceof ViewGroup ? (ViewGroup) view : null))).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                dump(hidden, ((ViewGroup) view).getChildAt(i), inner, screen);
        }
    }

    /**
     * What the AR overlay draws: the destination's mark, or none off the view, and the distance.
     */
    private static String overlay(OverlayLayout overlay) {
        // Until the app has a user location, no mark or distance can be worked out.
        Location user = App.getInstance().getUserLocation();
        if (user == null)
            return "no location yet";
        Location destination = App.getDatabaseInstance().getLocation();
        // The mark's x position comes from the bearing from the user to the destination. NaN means
        // the destination is outside the view.
        float x = overlay.getMarkX(user.bearingTo(destination));
        return (Float.isNaN(x) ? "no mark, the destination is off the view" : "the destination's mark at x=" + Math.round(x)
                + " of " + overlay.getWidth()) + ", " + Utils.distanceToString(user.distanceTo(destination));
    }

    private static String rowText(View row) {
        // A row that is a single TextView is its text. A group joins the non-empty texts of its
        // children with " | ", so a row holding "Home" and "2 km" reads "Home | 2 km". Any other
        // view gives an empty string.
        if (row instanceof TextView)
            return ((TextView) row).getText().toString();
        StringBuilder text = new StringBuilder();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String child = rowText(((ViewGroup) row).getChildAt(i));
                if (!child.isEmpty())
                    text.append(text.length() > 0 ? " | " : "").append(child);
            }
        }
        return text.toString();
    }

    private static String idName(View view) {
        // Views with no id, or a non-positive id, have no resource name.
        if (view.getId() == View.NO_ID || view.getId() <= 0)
            return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
