/*
 * One leg of a route: the start and end addresses, a Distance and the ordered Step list. The
 * fields keep snake_case names while the getters use camelCase, and each getter returns its field
 * as stored, null if it was never set.
 */
package quaroren.com.inbest_locator.route.routes;

import java.util.ArrayList;

public class Legs {

    private String start_address;
    private String end_address;
    private Distance distance;
    private ArrayList<Step> steps;

    public String getStartAddress(){
        return  start_address;
    }

    public String getEndAddress(){
        return  end_address;
    }

    public Distance getDistance(){
        return  distance;
    }

    public ArrayList<Step> getListOfSteps(){
        return  steps;
    }
}
