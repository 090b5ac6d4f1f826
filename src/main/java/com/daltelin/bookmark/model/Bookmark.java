/*
 * Bookmark record of a name and a coordinate pair, mapped to JSON by Jackson: unknown properties
 * are skipped when reading, and members still matching a default-constructed instance are left out
 * when writing. Coordinates start as NaN and the name as null until set.
 */
package com.daltelin.bookmark.model;

import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.MathUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
public class Bookmark implements Comparable<Bookmark> {

    public String name = null;

    public double latitude = Double.NaN;

    public double longitude = Double.NaN;

    public Bookmark() {
    }

    private Bookmark(Bookmark bookmark) {
        this.name = bookmark.name;
        this.latitude = bookmark.latitude;
        this.longitude = bookmark.longitude;
    }

    /**
     * Null or a non-Bookmark gives false; otherwise name, latitude and longitude are checked in
     * turn and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        if (!DefaultCoreUtils.equals(name, other.name)) {
            return false;
        }
        if (!MathUtils.equalsEps(latitude, other.latitude)) {
            return false;
        }
        if (!MathUtils.equalsEps(longitude, other.longitude)) {
            return false;
        }
        return true;
    }

    /**
     * Rounds each coordinate to five decimals, e.g. 48.8566123 becomes 4885661.23, rounds to
     * 4885661, then 48.85661.
     */
    public String mapPosition() {
        return Math.round(latitude * 100000.0) / 100000.0 + ", " + Math.round(longitude * 100000.0) / 100000.0;
    }

    public Bookmark copy() {
        return new Bookmark(this);
    }

    @Override
    public String toString() {
        return (name != null) ? name : (Math.round(latitude * 100000.0) / 100000.0 + ", " + Math.round(longitude * 100000.0) / 100000.0);
    }

    @Override
    public int compareTo(Bookmark t) {
        // Orders by name ignoring case; both names must be non-null.
        return name.compareToIgnoreCase(t.name);
    }
}
