/*
 * Holds a step's polyline as a single points string, which getPoints returns as stored.
 */
package quaroren.com.inbest_locator.route.routes;

public class MyPolyLine {

    private String points;

    public String getPoints(){
        return points;
    }

}
