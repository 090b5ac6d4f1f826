/*
 * Holds one geographic point: latitude, longitude, optional elevation, hdop and speed, a time
 * value and several text fields. Setters are package-private, so only code in this package fills a
 * point, while getters are public. Elevation, hdop and speed each pair a value with a flag that
 * only their setter raises, because a plain double cannot show that it was never set.
 */
package com.daltelin.gpx.model;

public class LocationPoint {
    private String mCmt;
    private String mDesc;
    private double mEle;
    /**
     * These flags start false, and nothing in this class turns them back off.
     */
    private boolean mHasEle = false;
    private boolean mHasHdop = false;
    private boolean mHasSpeed = false;
    private double mHdop;
    private double mLat;
    private double mLon;
    private String mName;
    private double mSpeed;
    private String mSrc;
    private String mSym;
    private long mTime;
    private String mType;

    /**
     * Raises the flag even for an elevation of 0, so hasEle tells a real zero from an unset value.
     */
    void setEle(double ele) {
        this.mEle = ele;
        this.mHasEle = true;
    }

    void setHdop(double hdop) {
        this.mHdop = hdop;
        this.mHasHdop = true;
    }

    /**
     * Position has no flag, so a point whose location was never set reads 0, 0.
     */
    void setLocation(double latitude, double longitude) {
        this.mLat = latitude;
        this.mLon = longitude;
    }

    void setSpeed(double speed) {
        this.mSpeed = speed;
        this.mHasSpeed = true;
    }

    public String getCmt() {
        return this.mCmt;
    }

    public String getDesc() {
        return this.mDesc;
    }

    /**
     * Returns 0.0 when no elevation was set, so check hasEle first.
     */
    public double getEle() {
        return this.mEle;
    }

    public double getHdop() {
        return this.mHdop;
    }

    public double getLat() {
        return this.mLat;
    }

    public double getLon() {
        return this.mLon;
    }

    public String getName() {
        return this.mName;
    }

    public double getSpeed() {
        return this.mSpeed;
    }

    public String getSrc() {
        return this.mSrc;
    }

    public String getSym() {
        return this.mSym;
    }

    public long getTime() {
        return this.mTime;
    }

    public String getType() {
        return this.mType;
    }

    public boolean hasEle() {
        return this.mHasEle;
    }

    public boolean hasHdop() {
        return this.mHasHdop;
    }

    public boolean hasSpeed() {
        return this.mHasSpeed;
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

    void setSrc(String src) {
        this.mSrc = src;
    }

    void setSym(String sym) {
        this.mSym = sym;
    }

    void setTime(long time) {
        this.mTime = time;
    }

    void setType(String type) {
        this.mType = type;
    }
}
