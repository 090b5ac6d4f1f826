/*
 * Drives the REST routing and geocoding managers against a local replacement server started once
 * for the class. The tests check roads for consistent lengths, legs, nodes and via counts, and ask
 * Kurviger for alternative routes. They check that bad input or a stopped server falls back to a
 * straight-line road with status TECHNICAL_ISSUE. They also check GPX and KML export and that
 * merging two roads adds their elevation and street details.
 */
package com.daltelin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.rest.brouter.RestBRouterLibrary;
import com.daltelin.rest.graphhopper.web.RestGraphHopperWebLibrary;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.kurviger.RouteFormat;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadDetail;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Route calculation, round trips, geocoding and server exports against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestServicesTest {

    /**
     * Shared by all tests; started before the first test and stopped after the last.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static List<Waypoint> waypoints(double... latLons) {
        List<Waypoint> waypoints = new ArrayList<>();
        for (int i = 0; i < latLons.length; i += 2) {
            Waypoint waypoint = new Waypoint(latLons[i], latLons[i + 1], "P" + i / 2);
            // A flat list of lat/lon pairs gives one waypoint per pair, named P0, P1 and so on.
            // For six values, i = 0 gives START, i = 2 gives VIA and i = 4 gives END. An odd count
            // of values would read past the end of the array.
            waypoint.type = i == 0 ? Waypoint.Type.START : i == latLons.length - 2 ? Waypoint.Type.END : Waypoint.Type.VIA;
            waypoints.add(waypoint);
        }
        return waypoints;
    }

    private RestKurvigerLibrary kurviger() {
        // A fresh Kurviger library on each call, pointed at the replacement server with test
        // credentials.
        return new RestKurvigerLibrary().setApiKey("test").setUserAgent("test").setBaseUrl(server.getBaseUrl());
    }

    @Test
    public void routesThroughTwoAndThreePointsWithEachManager() {
        // The Kurviger and GraphHopper web libraries get the server's base URL; the BRouter
        // library is built from the application context only.
        List<RSManager> managers = Arrays.asList(
                kurviger().getRSManager(),
                new RestBRouterLibrary(RuntimeEnvironment.getApplication()).getRSManager(),
                new RestGraphHopperWebLibrary().setBaseUrl(server.getBaseUrl()).getRSManager());
        for (RSManager manager : managers) {
            for (List<Waypoint> points : Arrays.asList(
                    waypoints(48.13743, 11.57549, 47.49210, 11.09560),
                    waypoints(48.13743, 11.57549, 47.62450, 11.35060, 47.70990, 11.75810))) {
                // Prefix for every assertion message, so a failure names the routing service and
                // the number of points.
                String name = manager.getRS() + " " + points.size();
                List<Road> roads = manager.getRoads(points, null);
                assertEquals(name, 1, roads.size());
                Road road = roads.get(0);
                assertEquals(name, Road.STATUS_OK, road.status);
                assertTrue(name, road.is3D());
                // Real length: at least the straight line through the points, and the legs add up
                double line = 0;
                for (int i = 1; i < points.size(); i++) {
                    // Sums the straight-line distances between consecutive waypoints; a real road
                    // can't be shorter than this.
                    line += new DistancePlaneProjection().calcDist(points.get(i - 1).latitude, points.get(i - 1).longitude, points.get(i).latitude, points.get(i).longitude);
                }
                // Allows 1 % below the straight line for rounding and up to 20 % above it for
                // detours.
                assertTrue(name + " " + road.length, road.length > line * 0.99 && road.length < line * 1.2);
                assertTrue(name, road.duration > 0);
                assertEquals(name, points.size() - 1, road.legs.size());
                double legs = 0;
                for (int i = 0; i < road.legs.size(); i++) {
                    legs += road.legs.get(i).length;
                    // Leg i must start at waypoint i, so legs follow the waypoint order.
                    assertEquals(name, points.get(i).id, road.legs.get(i).getStartWaypoint(road).id);
                }
                // The leg lengths must add up to the road length within 1.
                assertEquals(name, road.length, legs, 1);
                RoadNode last = road.nodes.get(road.nodes.size() - 1);
                assertEquals(name, Maneuver.DESTINATION, last.getManeuver());
                // The destination node points at the last index of the route polyline.
                assertEquals(name, road.route.size() - 1, last.index);
                int vias = 0;
                for (RoadNode node : road.nodes) {
                    if (node.getManeuver() == Maneuver.VIA) vias++;
                }
                // Only intermediate waypoints give a VIA node: 2 points give 0, 3 points give 1.
                assertEquals(name, points.size() - 2, vias);
                // The first node gets the start's name, and instructions read from the bundle
                assertEquals(name, "P0", road.nodes.get(0).instructions);
                assertEquals(name, "Arrive at destination", last.getInstruction(false, java.util.Locale.ENGLISH));
            }
        }
    }

    @Test
    public void alternativesAreAskedForAndComeAsRoads() {
        RestKurvigerLibrary library = kurviger().setAlternativeRoutes(2);
        List<Road> roads = library.getRSManager().getRoads(waypoints(48.13743, 11.57549, 47.49210, 11.09560), null);
        // Asking for 2 alternative routes must give two roads from one request.
        assertEquals(2, roads.size());
    }

    @Test
    public void geocodesAndReverseGeocodes() {
        LUSManager lus = new RestGraphHopperWebLibrary().setBaseUrl(server.getBaseUrl()).getLUSManager();
        List<Address> found = lus.getFromLocationName("marienplatz münchen", new double[]{48.1, 11.5});
        assertEquals(1, found.size());
        assertEquals("Marienplatz", found.get(0).name);
        assertEquals("80331", found.get(0).postcode);
        assertEquals(48.13743, found.get(0).latitude, 1e-6);
        List<Address> reverse = lus.getFromLocation(47.4920, 11.0957);
        assertEquals("Garmisch-Partenkirchen", reverse.get(0).city);
        // A place with no match gives an empty list rather than null, unlike the unreachable
        // server below.
        assertTrue(lus.getFromLocation(0, 0).isEmpty());
    }

    @Test
    public void serverErrorAndUnreachableServerGiveTheStraightLine() throws Exception {
        ReplacementServer gone = ReplacementServer.start();
        // Starting and at once stopping a server leaves a base URL with nothing behind it.
        gone.stop();
        // Latitude 95 lies outside the valid range of -90 to 90, so the service has to reject the
        // request.
        List<Waypoint> outside = waypoints(95, 11.5, 47.5, 11.1);
        List<Waypoint> points = waypoints(48.13743, 11.57549, 47.49210, 11.09560);
        RestGraphHopperWebLibrary graphHopper = new RestGraphHopperWebLibrary().setBaseUrl(server.getBaseUrl());
        // Each row pairs a manager with its waypoints: Kurviger with a bad latitude, Kurviger with
        // the stopped server, and the GraphHopper web manager with a bad latitude.
        for (Object[] c : new Object[][]{
                {kurviger().getRSManager(), outside},
                {kurviger().setBaseUrl(gone.getBaseUrl()).getRSManager(), points},
                {graphHopper.getRSManager(), outside}}) {
            RSManager manager = (RSManager) c[0];
            @SuppressWarnings("unchecked")
            List<Waypoint> waypoints = (List<Waypoint>) c[1];
            Road road = manager.getRoads(waypoints, null).get(0);
            assertEquals(Road.STATUS_TECHNICAL_ISSUE, road.status);
            // The fallback road is the straight line: two route points, one leg and no turn nodes.
            assertEquals(2, road.route.size());
            // The first fallback point has exactly the first waypoint's latitude, with zero
            // tolerance.
            assertEquals(waypoints.get(0).latitude, road.route.get(0)[0], 0);
            assertEquals(1, road.legs.size());
            assertTrue(road.nodes.isEmpty());
        }
        // The web manager also tells what went wrong
        Road road = graphHopper.getRSManager().getRoads(outside, null).get(0);
        assertTrue(road.hasErrors());
        // The web manager keeps the server's error, whose message starts with "Bad request".
        assertTrue(road.getErrors().get(0).getMessage().startsWith("Bad request"));
        // Geocoding against the stopped server gives null, not an empty list.
        assertNull(new RestGraphHopperWebLibrary().setBaseUrl(gone.getBaseUrl()).getLUSManager().getFromLocationName("Berlin", null));
    }

    @Test
    public void exportsGpxAndKmlAndRefusesOtherFormats() {
        RestKurvigerLibrary library = kurviger();
        List<Waypoint> points = waypoints(48.13743, 11.57549, 47.49210, 11.09560);
        Road road = library.getRSManager().getRoads(points, null).get(0);
        String gpx = library.exportRoute(road, "Alps & lakes", RouteFormat.GPX, true, true, true, true, true, 0);
        assertNotNull(gpx);
        // The waypoint name P1 appears, and the ampersand in the title must be escaped as &amp; in
        // the XML.
        assertTrue(gpx.contains("<trkpt") && gpx.contains("<name>P1</name>") && gpx.contains("Alps &amp; lakes"));
        // Splitting on "<trkpt" gives one piece more than its occurrences, so this checks one
        // track point per route point.
        assertEquals(road.route.size(), gpx.split("<trkpt").length - 1);
        String kml = library.exportRoute(road, "Alps", RouteFormat.KML_22, true, true, true, true, true, 0);
        assertTrue(kml.contains("<LineString>"));
        // TOMTOM_5 is refused with null rather than an exception.
        assertNull(library.exportRoute(road, "Alps", RouteFormat.TOMTOM_5, true, true, true, true, true, 0));
    }

    @Test
    public void mergedRoadKeepsElevationAndStreetNames() {
        RSManager manager = kurviger().getRSManager();
        Road a = manager.getRoads(waypoints(48.13743, 11.57549, 47.62450, 11.35060), null).get(0);
        Road b = manager.getRoads(waypoints(47.62450, 11.35060, 47.70990, 11.75810), null).get(0);
        assertTrue(a.ascend > 0 && b.ascend > 0);
        assertTrue(!a.details.get("street_name").isEmpty() && !b.details.get("street_name").isEmpty());

        // Both roads come from live requests and share the middle waypoint, so b continues where a
        // ends.
        Road merged = a.merge(b);
        assertEquals(a.ascend + b.ascend, merged.ascend, 1e-9);
        assertEquals(a.descend + b.descend, merged.descend, 1e-9);
        List<RoadDetail> streets = merged.details.get("street_name");
        assertEquals(a.details.get("street_name").size() + b.details.get("street_name").size(), streets.size());
        assertEquals(a.details.get("street_name").get(0).value, streets.get(0).value);
        // b's street entries are shifted by a's route size. If a has 120 route points and b's
        // first street starts at 0, the merged entry right after a's streets starts at 120.
        assertEquals(a.route.size() + b.details.get("street_name").get(0).first,
                streets.get(a.details.get("street_name").size()).first);
    }

    @Test
    public void waypointWithoutTypeHasNoTitle() {
        // With no type set, the waypoint's title is null.
        assertNull(new Waypoint(48.13743, 11.57549).toString());
    }
}
