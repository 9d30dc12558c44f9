/*
 * One step of a leg: its start and end locations and the polyline between them. Each getter
 * returns its field as stored, or null if it was never set.
 */
package quaroren.com.inbest_locator.route.routes;

public class Step {

    private StartLocation start_location;
    private EndLocation end_location;
    private MyPolyLine polyline;

    public StartLocation getStartLocation(){
        return start_location;
    }

    public EndLocation getEndLocation(){
        return end_location;
    }

    public MyPolyLine getPolyline(){
        return polyline;
    }

}
