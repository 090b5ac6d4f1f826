/*
 * Wraps a Paths value with the wall-clock time at which the wrapper was made. Items sort oldest
 * first and count as equal exactly when their timestamps match.
 */
package com.daltelin.routing;

import com.daltelin.rest.json.Paths;

import java.util.Date;

public class HistoryItem implements Comparable<HistoryItem> {

    /**
     * Milliseconds since the epoch, fixed when the item is constructed.
     */
    final long date = new Date().getTime();
    final Paths paths;

    HistoryItem(Paths paths) {
        this.paths = paths;
    }

    @Override
    public int compareTo(HistoryItem other) {
        return Long.compare(this.date, other.date);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores paths: two items built in the same millisecond are equal even if their
        // paths differ.
        return obj instanceof HistoryItem && ((HistoryItem) obj).date == this.date;
    }

    public long getDate() {
        return date;
    }

    public Paths getPaths() {
        return paths;
    }
}
