/*
 * Holds one named location in public fields that Jackson maps to JSON, skipping unknown properties
 * on read and leaving out fields still at their initial values on write; it compares equal by name
 * and both coordinates and sorts by name.
 */
package gr.cydetro.bookmark.gl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import gr.cydetro.core.DefaultCoreUtils;

/**
 * Model class of a bookmark.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Bookmark implements Comparable<Bookmark> {

    public String name = null;
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    @SuppressWarnings("unused")
    public Bookmark() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark bookmark = (Bookmark) o;
        if (!DefaultCoreUtils.equals(name, bookmark.name)) {
            return false;
        }
        if (!DefaultCoreUtils.equalsEps(this.latitude, bookmark.latitude)) {
            return false;
        }
        return DefaultCoreUtils.equalsEps(this.longitude, bookmark.longitude);
    }

    /**
     * Rounds each coordinate to five decimals, e.g. 37.9838096 becomes Math.round(3798380.96) /
     * 1E5 = 37.98381; toString uses the same format when name is null.
     */
    public String mapPosition() {
        return (Math.round(latitude * 1E5) / 1E5) + ", " + (Math.round(longitude * 1E5) / 1E5);
    }

    @Override
    public String toString() {
        if (name != null) {
            return name;
        }
        return (Math.round(latitude * 1E5) / 1E5) + ", " + (Math.round(longitude * 1E5) / 1E5);
    }

    @Override
    public int compareTo(Bookmark o) {
        // Case-insensitive; a null name on either bookmark throws NullPointerException.
        return this.name.compareToIgnoreCase(o.name);
    }

    public Bookmark(Bookmark bookmark) {
        this.name = bookmark.name;
        this.latitude = bookmark.latitude;
        this.longitude = bookmark.longitude;
    }

}
