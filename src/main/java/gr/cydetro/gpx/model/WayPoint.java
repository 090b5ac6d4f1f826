/*
 * A location point with a name and description, both assigned only from within this package.
 */
package gr.cydetro.gpx.model;

public final class WayPoint extends LocationPoint {
    private String mDescription;
    private String mName;

    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }

    void setDescription(String description) {
        mDescription = description;
    }

    void setName(String name) {
        mName = name;
    }
}
