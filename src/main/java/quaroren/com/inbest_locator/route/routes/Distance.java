package quaroren.com.inbest_locator.route.routes;

/**
 * A leg's distance in the directions reply: text for people and the value in metres.
 */
public class Distance {

    private String text;
    private int value;
}
