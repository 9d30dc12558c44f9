/*
 * Checks Utils' distance text and email validation against fixed inputs, under Robolectric.
 */
package quaroren.com.inbest_locator.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void distanceIsInMetresUnderAKilometreAndInKilometresFromOne() {
        // Under a kilometre, metres are rounded to a whole number: 856.6 becomes 857.
        assertEquals("857 м", Utils.distanceToString(856.6f));
        // From 1000 metres on, kilometres get one decimal after a comma, so 12345 gives 12,3.
        assertEquals("1,0 км", Utils.distanceToString(1000f));
        assertEquals("12,3 км", Utils.distanceToString(12345f));
    }

    @Test
    public void emailMustBeAnAddress() {
        assertTrue(Utils.isValidEmail("ivan@example.com"));
        // Text with nothing after the at sign fails, as does the empty string.
        assertFalse(Utils.isValidEmail("ivan@"));
        assertFalse(Utils.isValidEmail(""));
    }
}
