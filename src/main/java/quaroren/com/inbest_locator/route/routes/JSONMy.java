/*
 * Holds a reply's list of Route objects, and with no setter the getter returns null until the
 * field is filled directly.
 */
package quaroren.com.inbest_locator.route.routes;

import java.util.ArrayList;

public class JSONMy {

    private ArrayList<Route> routes;

    public ArrayList<Route> getRoutes(){
        return routes;
    }

}
