/*
 * Checks that a place-details reply without the place's location is turned into a ParseError. The
 * request's parseNetworkResponse is called directly on a fixed reply, so no network is used.
 */
package quaroren.com.inbest_locator.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetPlaceLocByReferenceRequestTest {

    /**
     * A details reply without the place's location, as for an expired reference, is a failure.
     */
    @Test
    public void aReplyWithoutAPlaceIsAParseError() {
        // Only the application context and a reference are needed to build the request for
        // parsing. The two other arguments are left null.
        GetPlaceLocByReferenceRequest request = new GetPlaceLocByReferenceRequest(
                RuntimeEnvironment.getApplication(), null, null, "place-1");
        String reply = "{\"status\": \"INVALID_REQUEST\"}";
        // A status with no result must come back as an error, not as a result.
        assertTrue(request.parseNetworkResponse(new NetworkResponse(reply.getBytes(StandardCharsets.UTF_8))).error instanceof ParseError);
    }
}
