/*
 * One route, made of a list of Legs that getLegs returns as the same list object.
 */
package quaroren.com.inbest_locator.route.routes;

import java.util.ArrayList;

public class Route {

    private ArrayList<Legs> legs;

    public ArrayList<Legs> getLegs(){
        return  legs;
    }

}
