package quaroren.com.inbest_locator.route.routes;

/**
 * Where a step of the directions reply ends; Gson fills it by field name.
 */
public class EndLocation {

    private double lat;
    private double lng;
}
