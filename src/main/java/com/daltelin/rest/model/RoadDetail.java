package com.daltelin.rest.model;

/**
 * Route detail over a range of route points
 */
public class RoadDetail {
    /** First route point index whom this detail corresponds to */
    public int first = -1;
    /** Last route point index whom this detail corresponds to */
    public int last = -1;
    /** Value */
    public Object value = null;

    /**
     * The value is shared and not deep copied, so changing a mutable value affects both details.
     */
    private RoadDetail(RoadDetail detail) {
        this.first = detail.first;
        this.last = detail.last;
        this.value = detail.value;
    }

    public RoadDetail() {
    }

    RoadDetail copy() {
        return new RoadDetail(this);
    }

    /**
     * Values count in route
     *
     * @return Length
     */
    public int getLength() {
        // This is the span from first to last, exclusive of one end, so a range from 3 to 7 gives
        // 4.
        return last - first;
    }

    @Override
    public String toString() {
        return value + " " + "[" + first + ", " + last + "]";
    }
}
