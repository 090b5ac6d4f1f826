/*
 * Holds a track segment as an ordered list of track points, plus a name and comment. Only the name
 * and the points list are public; adding points and the other accessors are limited to this
 * package.
 */
package gr.cydetro.gpx.model;

import java.util.ArrayList;
import java.util.List;

public final class TrackSegment {
    private String mComment;
    private String mName;
    private List<TrackPoint> mPoints;

    public TrackSegment() {
        mPoints = new ArrayList<TrackPoint>();
    }

    void addPoint(TrackPoint point) {
        mPoints.add(point);
    }

    String getComment() {
        return mComment;
    }

    /**
     * Returns -1 when the segment is empty.
     */
    long getFirstPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(0).getTime();
        } else {
            return -1;
        }
    }

    long getLastPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(mPoints.size() - 1).getTime();
        } else {
            return -1;
        }
    }

    public String getName() {
        return mName;
    }

    int getPointCount() {
        return mPoints.size();
    }

    /**
     * Returns the backing list itself, so a caller's changes alter this segment.
     */
    public List<TrackPoint> getPoints() {
        return mPoints;
    }

    void setComment(String comment) {
        mComment = comment;
    }

    void setName(String name) {
        mName = name;
    }
}
