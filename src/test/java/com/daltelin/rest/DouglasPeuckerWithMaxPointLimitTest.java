/*
 * Checks that the point-limited simplifier cuts a 101-point line down to exactly the limit. The
 * result must keep both end points, the peak at index 37 and the original order, and a limit above
 * the list size must return the same list instance.
 */
package com.daltelin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltelin.rest.model.Waypoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DouglasPeuckerWithMaxPointLimitTest {

    @Test
    public void keepsThePointLimitAndTheFarthestPoints() {
        // A line along the equator with one high peak and smaller bumps
        List<Waypoint> line = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            // Index 37 is the peak at 0.5. Each index ending in 5 gets a bump that grows by 0.01
            // per ten, so 5 gives 0.01, 45 gives 0.05 and 95 gives 0.10. All other points stay at
            // 0, while longitude runs from 0 to 1 in steps of 0.01.
            double lat = i == 37 ? 0.5 : i % 10 == 5 ? 0.01 * (i / 10 + 1) : 0;
            line.add(new Waypoint(lat, i * 0.01));
        }
        DouglasPeuckerWithMaxPointLimit reducer = new DouglasPeuckerWithMaxPointLimit();
        reducer.setNumberOfWaypoints(8);
        List<Waypoint> reduced = reducer.simplify(line);
        assertEquals(8, reduced.size());
        assertSame(line.get(0), reduced.get(0));
        assertSame(line.get(100), reduced.get(7));
        assertTrue(reduced.contains(line.get(37)));
        for (int i = 1; i < reduced.size(); i++) {
            // Each kept point must come later in the source list than the one before it, so the
            // simplifier may drop points but never reorder them.
            assertTrue(line.indexOf(reduced.get(i)) > line.indexOf(reduced.get(i - 1)));
        }
        // Within the limit the list is kept as it is
        reducer.setNumberOfWaypoints(200);
        assertSame(line, reducer.simplify(line));
    }
}
