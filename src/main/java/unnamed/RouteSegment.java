/*
 * Plain data holder for one leg of a route: a start point, an end point and an optional list of
 * intermediate points, which stays null unless a constructor or setter supplies it.
 */
package unnamed;

import java.util.List;

public class RouteSegment {
    private RoutePoint start;
    private RoutePoint end;
    /**
     * Stored by reference, so later changes to the caller's list show up here.
     */
    private List<RoutePoint> waypoints;

    public RouteSegment() {
    }

    public RouteSegment(RoutePoint start, RoutePoint end) {
        this.start = start;
        this.end = end;
    }

    public RouteSegment(RoutePoint start, RoutePoint end, List<RoutePoint> waypoints) {
        this.start = start;
        this.end = end;
        this.waypoints = waypoints;
    }

    public RoutePoint getStart() {
        return start;
    }

    public void setStart(RoutePoint start) {
        this.start = start;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public void setEnd(RoutePoint end) {
        this.end = end;
    }

    public List<RoutePoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<RoutePoint> waypoints) {
        this.waypoints = waypoints;
    }
}
