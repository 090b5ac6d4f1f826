/*
 * Keeps an ordered list of track points with name, description and mCmt text, and reports the
 * times of its first and last points. Points are appended in call order through the
 * package-private addPoint.
 */
package com.daltelin.gpx.model;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {
    private String mCmt;
    private String mDesc;
    private String mName;
    private final List<TrackPoint> mPoints = new ArrayList<>();

    /**
     * -1 stands for an empty segment, while a point whose time was never set reads 0.
     */
    public long getFirstPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(0).getTime();
        }
        return -1;
    }

    public long getLastPointTime() {
        if (mPoints.size() > 0) {
            return mPoints.get(mPoints.size() - 1).getTime();
        }
        return -1;
    }

    void addPoint(TrackPoint p) {
        mPoints.add(p);
    }

    public String getCmt() {
        return this.mCmt;
    }

    public String getDesc() {
        return this.mDesc;
    }

    public String getName() {
        return this.mName;
    }

    public int getPointCount() {
        return this.mPoints.size();
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter the segment.
     */
    public List<TrackPoint> getPoints() {
        return this.mPoints;
    }

    void setCmt(String cmt) {
        this.mCmt = cmt;
    }

    void setDesc(String desc) {
        this.mDesc = desc;
    }

    void setName(String name) {
        this.mName = name;
    }
}
