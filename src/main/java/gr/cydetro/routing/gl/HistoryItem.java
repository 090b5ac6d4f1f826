/*
 * A Paths snapshot stamped with its creation time in milliseconds. Equality and ordering both use
 * only that timestamp, so two items created within the same millisecond are equal.
 */
package gr.cydetro.routing.gl;

import gr.cydetro.rest.json.Paths;

import java.util.Date;

public class HistoryItem implements Comparable<HistoryItem> {

    final long date;
    final Paths paths;

    HistoryItem(Paths paths) {
        this.date = new Date().getTime();
        this.paths = paths;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HistoryItem && ((HistoryItem)o).date == this.date;
    }

    public long getDate() {
        return date;
    }

    public Paths getPaths() {
        return paths;
    }

    @Override
    public int compareTo(HistoryItem value) {
        return Long.compare(date, value.date);
    }
}
