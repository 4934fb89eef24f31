/*
 * Plain data holder pairing a vehicle identifier and three integer fields with a list of route
 * segments; every field is set through constructors or setters without checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RouteVehicle {

    /**
     * 车辆编号
     */
    private String vehicleNo;
    /**
     * 经过的充电站数
     */
    private int pointCount;
    /**
     * 起点充电站
     */
    private int startPoint;
    /**
     * 终点充电站
     */
    private int endPoint;
    /**
     * 行车路线
     */
    private List<RouteSegment> routes;

    public RouteVehicle() {
    }

    /**
     * Keeps the given list itself rather than a copy; the no-argument constructor leaves routes
     * null.
     */
    public RouteVehicle(List<RouteSegment> routes) {
        this.routes = routes;
    }

    /**
     * Wraps the one segment in a new mutable list, so callers can add more segments through
     * getRoutes later.
     */
    public RouteVehicle(RouteSegment route) {
        this.routes = new ArrayList<>();
        this.routes.add(route);
    }

    public List<RouteSegment> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteSegment> routes) {
        this.routes = routes;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

}
