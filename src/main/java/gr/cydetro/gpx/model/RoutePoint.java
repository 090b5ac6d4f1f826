/*
 * A location point on a route with a name, description, turn text, integer offset and time. Only
 * code in this package sets these values.
 */
package gr.cydetro.gpx.model;

public class RoutePoint extends LocationPoint {
    private String mDescription;
    private String mName;
    private int mOffset;
    private long mTime;
    private String mTurn;

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    public int getOffset() {
        return mOffset;
    }

    public long getTime() {
        return mTime;
    }

    public String getTurn() {
        return mTurn;
    }

    void setDescription(String description) {
        mDescription = description;
    }

    void setName(String name) {
        mName = name;
    }

    void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * Stays 0 until set; Route reads it for its first and last point times.
     */
    void setTime(long time) {
        mTime = time;
    }

    void setTurn(String turn) {
        mTurn = turn;
    }
}
