package quaroren.com.inbest_locator.route.routes;

/**
 * Where a step of the directions reply starts; Gson fills it by field name.
 */
public class StartLocation {

    private double lat;
    private double lng;
}
