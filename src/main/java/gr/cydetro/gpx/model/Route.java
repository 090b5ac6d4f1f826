/*
 * Holds a route as an ordered list of route points, plus a name and comment. The setters and
 * addPoint are package-private, so only code in this package fills a route, while outside callers
 * read it through the public getters.
 */
package gr.cydetro.gpx.model;

import java.util.ArrayList;
import java.util.List;

public final class Route {
    private String mComment;
    private String mName;
    private List<RoutePoint> mPoints;

    public Route() {
        mPoints = new ArrayList<RoutePoint>();
    }

    void addPoint(RoutePoint point) {
        mPoints.add(point);
    }

    public String getComment() {
        return mComment;
    }

    /**
     * Uses the point added first, or returns -1 when the route has no points.
     */
    public long getFirstPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(0).getTime();
        } else {
            return -1;
        }
    }

    public long getLastPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(mPoints.size() - 1).getTime();
        } else {
            return -1;
        }
    }

    public String getName() {
        return mName;
    }

    public int getPointCount() {
        return mPoints.size();
    }

    /**
     * Returns the backing list itself, so a caller's changes alter this route.
     */
    public List<RoutePoint> getPoints() {
        return mPoints;
    }

    void setComment(String comment) {
        mComment = comment;
    }

    void setName(String name) {
        mName = name;
    }
}
