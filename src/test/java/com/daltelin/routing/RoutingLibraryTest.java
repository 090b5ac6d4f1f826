/*
 * Drives the routing library through its public calls against the fakes set up in RoutingTestBase,
 * which supplies routingLibrary, the kurviger route service fake and the recorded overlayCalls.
 * Each test places waypoints and then calls awaitRoute with the previous road (null at first) and
 * the waypoint names expected in order, before checking the road, the overlay drawing calls or the
 * exported files. Start and end are always set before the first route is awaited.
 */
package com.daltelin.routing;

import static org.junit.Assert.*;

import com.daltelin.overlay.api.OverlayStyle;
import com.daltelin.rest.kurviger.Plan;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.daltelin.bookmark.Fakes;

import org.junit.Test;

/**
 * Route planning through the public calls: start, via, end, moving and deleting waypoints,
 * swapping ends, reversing, round trips and exports.
 */
public class RoutingLibraryTest extends RoutingTestBase {

    /**
     * Routes A to B first, then inserts C; the expected order A, C, B shows that a via point lands
     * between start and end.
     */
    private Road startViaEnd() throws Exception {
        routingLibrary.setStartPoint(waypoint(MARIENPLATZ, "A"));
        routingLibrary.setEndPoint(waypoint(GARMISCH, "B"));
        Road road = awaitRoute(null, "A", "B");
        routingLibrary.addViaPoint(waypoint(STARNBERG, "C"));
        return awaitRoute(road, "A", "C", "B");
    }

    @Test
    public void startViaAndEndRouteAndDrawTheRoad() throws Exception {
        Road road = startViaEnd();
        assertEquals("A", routingLibrary.getStartPoint().name);
        assertEquals("B", routingLibrary.getEndPoint().name);
        assertEquals(1, routingLibrary.getViaPoints().size());
        assertEquals(Road.STATUS_OK, road.status);
        assertEquals(3, road.waypoints.size());
        assertTrue(road.length > 80000);
        assertTrue(routingLibrary.canDirections());
        assertTrue(count("overlayLine") > 0);
        // Either a PathLayer or a VectorLayer counts, so the check holds whichever kind the road
        // is drawn with.
        assertTrue(layers(org.oscim.layers.PathLayer.class) + layers(org.oscim.layers.vector.VectorLayer.class) > 0);
        assertNotNull(routingLibrary.getLengthDurationText());
    }

    @Test
    public void movingAndDeletingAWaypointReroutes() throws Exception {
        Road road = startViaEnd();
        Waypoint via = routingLibrary.getViaPoints().get(0);
        // The moved via is the road's second waypoint (index 1), so its new coordinates are
        // checked there.
        routingLibrary.moveWaypoint(via, 47.9, 11.0);
        road = awaitRoute(road, "A", "C", "B");
        assertEquals(47.9, road.waypoints.get(1).latitude, 1e-6);
        assertEquals(11.0, road.waypoints.get(1).longitude, 1e-6);

        routingLibrary.deleteWaypoint(routingLibrary.getViaPoints().get(0));
        road = awaitRoute(road, "A", "B");
        assertEquals(2, road.waypoints.size());
        assertTrue(routingLibrary.getViaPoints().isEmpty());
    }

    @Test
    public void swapEndsAndReverse() throws Exception {
        Road road = startViaEnd();
        routingLibrary.setWaypointAsStart(routingLibrary.getEndPoint());
        // The order turns round to start at the chosen waypoint
        road = awaitRoute(road, "B", "A", "C");
        // After the swap the order is B, A, C, so the only via point is A; making it the end gives
        // B, C, A.
        routingLibrary.setWaypointAsEnd(routingLibrary.getViaPoints().get(0));
        road = awaitRoute(road, "B", "C", "A");
        routingLibrary.reverseRoute();
        // Reversing B, C, A yields A, C, B, so index 2 is the end point B at GARMISCH.
        road = awaitRoute(road, "A", "C", "B");
        assertEquals("A", routingLibrary.getStartPoint().name);
        assertEquals(GARMISCH[0], road.waypoints.get(2).latitude, 1e-6);
    }

    @Test
    public void roundTripStartsAndEndsAtTheStart() throws Exception {
        routingLibrary.roundTrip(waypoint(MARIENPLATZ, "A"), 30000, Double.NaN, 42L, 1);
        Fakes.await(() -> routingLibrary.routeExists());
        Road road = routingLibrary.getRoad();
        assertEquals("A", routingLibrary.getStartPoint().name);
        // The first and last points of the route polyline must match to within 1e-3, showing the
        // loop closes where it started.
        double[] first = road.route.get(0), last = road.route.get(road.route.size() - 1);
        assertEquals(MARIENPLATZ[0], first[0], 1e-3);
        assertEquals(first[0], last[0], 1e-3);
        assertEquals(first[1], last[1], 1e-3);
        assertTrue(road.length > 10000);
    }

    @Test
    public void exportsGpxAndCsv() throws Exception {
        Road road = startViaEnd();
        File dir = Files.createTempDirectory("export").toFile();
        routingLibrary.exportRoute(dir.getPath(), "route", RoutingMode.NORMAL, true, true, true, true, true);
        routingLibrary.exportRouteCsv(dir.getPath(), "route");
        final File gpx = new File(dir, "route.gpx"), csv = new File(dir, "route.csv");
        // Both exports may finish asynchronously, so the test polls until each file has content.
        Fakes.await(() -> gpx.length() > 0 && csv.length() > 0);
        // A non-zero length does not mean writing has finished, so this pause gives the writers
        // time to complete before reading.
        Thread.sleep(200);
        String text = new String(Files.readAllBytes(gpx.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<gpx"));
        assertTrue(text.contains("lat=\"" + MARIENPLATZ[0]));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // The CSV holds one line per road node, numbered from 1 with a semicolon separator.
        assertEquals(road.nodes.size(), lines.size());
        assertTrue(lines.get(0).startsWith("1;"));
    }

    @Test
    public void extraCurvyGivesThreeAlternativesInTheirWeightColoursAndLongerThanFastest() throws Exception {
        kurviger.setPlan(Plan.TIER_2).setRouteType(RouteType.FASTEST);
        routingLibrary.setWeightEnabled(true);
        String[] weights = {"curvaturefastest", "curvature", "curvaturebooster"};
        // Each weight gets its own colour, 0xff102030 plus its index, so a drawn line can be
        // traced back to the alternative it belongs to.
        for (int i = 0; i < 3; i++) routingLibrary.setWeightColor(weights[i], 0xff102030 + i);
        routingLibrary.setStartPoint(waypoint(MARIENPLATZ, "A"));
        routingLibrary.setEndPoint(waypoint(GARMISCH, "B"));
        Road fastest = awaitRoute(null, "A", "B");

        kurviger.setRouteType(RouteType.CURVATURE_ALL);
        routingLibrary.directions();
        awaitRoute(fastest, "A", "B");
        assertEquals(3, routingLibrary.getRoutesNumber());
        // Remembering the size of overlayCalls before each switch limits the check to lines drawn
        // by that setActiveRoute call; call[0] is the overlay method name and call[2] its style.
        for (int i = 2; i >= 0; i--) {
            int from = overlayCalls.size();
            routingLibrary.setActiveRoute(i);
            assertEquals(i, routingLibrary.getActiveRoute());
            boolean drawn = false;
            for (Object[] call : overlayCalls.subList(from, overlayCalls.size()))
                drawn |= "overlayLine".equals(call[0]) && ((OverlayStyle) call[2]).color == 0xff102030 + i;
            assertTrue(weights[i], drawn);
            // Each curvier level is longer than the one before, the first longer than fastest
            assertTrue(routingLibrary.getRoad(i).length > (i == 0 ? fastest : routingLibrary.getRoad(i - 1)).length);
        }
    }

    @Test
    public void theSecondOfTwoAlternativesStaysChosenWhenTheRouteIsFetchedAgain() throws Exception {
        // The fake returns two alternatives, so the test can choose the second one and check that
        // the choice survives a fresh directions request.
        kurviger.setAlternativeRoutes(2);
        routingLibrary.setStartPoint(waypoint(MARIENPLATZ, "A"));
        routingLibrary.setEndPoint(waypoint(GARMISCH, "B"));
        awaitRoute(null, "A", "B");
        assertEquals(2, routingLibrary.getRoutesNumber());
        routingLibrary.setActiveRoute(1);
        routingLibrary.directions();
        awaitRoute(routingLibrary.getRoad(), "A", "B");
        assertEquals(2, routingLibrary.getRoutesNumber());
        assertEquals(1, routingLibrary.getActiveRoute());
    }

    @Test
    public void navigationHidesTheRouteLinesUntilItEnds() throws Exception {
        routingLibrary.setStartPoint(waypoint(MARIENPLATZ, "A"));
        routingLibrary.setEndPoint(waypoint(GARMISCH, "B"));
        awaitRoute(null, "A", "B");
        // The line count before navigation is the baseline; enabling navigation must draw no new
        // route lines, and disabling it must draw them again.
        int lines = count("overlayLine");
        routingLibrary.setNavigationEnabled(true);
        assertTrue(routingLibrary.isNavigationEnabled());
        assertEquals(lines, count("overlayLine"));
        routingLibrary.setNavigationEnabled(false);
        assertTrue(count("overlayLine") > lines);
    }
}
