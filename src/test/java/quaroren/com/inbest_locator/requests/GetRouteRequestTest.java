/*
 * Checks how the route request reads a directions reply. It must decode the step polylines of the
 * first route in order, give an empty list when there is no route, and give a ParseError for a
 * reply that is not valid JSON. Each reply is parsed through parseNetworkResponse, with no network
 * call.
 */
package quaroren.com.inbest_locator.requests;

import android.location.Location;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetRouteRequestTest {

    private static Response<ArrayList<LatLng>> parse(String reply) {
        // The two locations are empty and the other arguments null. Only the parsing of the reply
        // is used.
        GetRouteRequest request = new GetRouteRequest(RuntimeEnvironment.getApplication(),
                new Location("a"), new Location("b"), null, null);
        return request.parseNetworkResponse(new NetworkResponse(reply.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The points of every step of the first route, in order, each step's polyline decoded.
     */
    @Test
    public void decodesTheStepsOfTheFirstRoute() {
        String step = "{\"polyline\": {\"points\": \"%s\"}}";
        // The reply holds two routes. The first has two steps and the second has one.
        Response<ArrayList<LatLng>> response = parse("{\"routes\": [{\"legs\": [{\"steps\": ["
                + String.format(step, "_p~iF~ps|U_ulLnnqC") + ", " + String.format(step, "_mqNvxq`@")
                + "]}]}, {\"legs\": [{\"steps\": [" + String.format(step, "??") + "]}]}]}");

        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {2.552, -5.503}};
        // The exact count check means any extra point, such as one taken from the second route,
        // fails the test.
        assertEquals(expected.length, response.result.size());
        for (int i = 0; i < expected.length; i++) {
            // The decoded points are compared to within 1e-9 degrees.
            assertEquals(expected[i][0], response.result.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], response.result.get(i).longitude, 1e-9);
        }
    }

    @Test
    public void noRouteGivesAnEmptyListAndAnUnreadableReplyAParseError() {
        // A reply with an empty route list is a success with no points, not an error.
        assertTrue(parse("{\"status\": \"ZERO_RESULTS\", \"routes\": []}").result.isEmpty());
        assertTrue(parse("not a reply").error instanceof ParseError);
    }
}
