package quaroren.com.inbest_locator;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.models.Navigation;

/**
 * What the app's tests share: the device and the server stand-in before each test, the app's
 * singletons made anew after it, and the main screen with its drawer.
 */
public abstract class AppTestBase {

    @Before
    public void startDevice() throws Exception {
        Device.start();
    }

    @After
    public void resetDevice() throws Exception {
        Device.reset();
    }

    protected static MainActivity openMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        return activity;
    }

    /**
     * Taps the drawer's item with the title.
     */
    protected static void drawer(MainActivity activity, String title) throws Exception {
        ListView drawer = (ListView) Device.view(activity, "left_drawer");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(((Navigation) drawer.getAdapter().getItem(i)).getTitle())) {
                drawer.performItemClick(null, i, i);
                Device.settle();
                return;
            }
        }
        throw new AssertionError("the drawer has no " + title);
    }
}
