/*
 * A location point with a time that only this package can set.
 */
package gr.cydetro.gpx.model;

public class TrackPoint extends LocationPoint {
    private long mTime;

    public long getTime() {
        return mTime;
    }

    void setTime(long time) {
        mTime = time;
    }
}
