/*
 * A location point that also carries an int offset and a turn string, both settable only within
 * this package.
 */
package com.daltelin.gpx.model;

public class RoutePoint extends LocationPoint {
    private int mOffset;
    private String mTurn;

    public int getOffset() {
        return this.mOffset;
    }

    public String getTurn() {
        return this.mTurn;
    }

    void setOffset(int offset) {
        this.mOffset = offset;
    }

    void setTurn(String turn) {
        this.mTurn = turn;
    }
}
