package quaroren.com.inbest_locator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaroren.com.inbest_locator.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        stubserver.StubServer.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("STARTED " + a);
    }
}
