/*
 * Round-trips a three-waypoint Kurviger road through its own GPX writer and the GPX parser. It
 * checks every track point and the waypoints, then writes the navigation-mode GPX and rebuilds a
 * road from its track. The .kurviger JSON form (Paths wrapping Roads) is also round-tripped with
 * Jackson, down to roundabout exits, details, legs and hints. Both tests fetch a fresh road from
 * the replacement server started once for the class.
 */
package com.daltelin.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.TrackPoint;
import com.daltelin.rest.gpx.RoadUtils;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.RoadNode;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Route files: GPX written by the road and read back, the navigation-mode GPX, and .kurviger JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFilesTest {

    /**
     * Shared by both tests; started before the first test and stopped after the last.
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

    private static Road road() {
        List<Waypoint> waypoints = new ArrayList<>();
        double[][] points = {{48.13743, 11.57549}, {47.62450, 11.35060}, {47.70990, 11.75810}};
        for (int i = 0; i < points.length; i++) {
            // Only the middle point gets true as the fourth argument, so the road carries one
            // point that differs in that flag.
            Waypoint waypoint = new Waypoint(points[i][0], points[i][1], "P" + i, i == 1);
            waypoint.type = i == 0 ? Waypoint.Type.START : i == 2 ? Waypoint.Type.END : Waypoint.Type.VIA;
            waypoints.add(waypoint);
        }
        Road road = new RestKurvigerLibrary().setUserAgent("test").setBaseUrl(server.getBaseUrl())
                .getRSManager().getRoads(waypoints, null).get(0);
        // Every test depends on a real road, so a failed request stops the test here.
        assertEquals(Road.STATUS_OK, road.status);
        return road;
    }

    private static GpxParser parse(String gpx) throws Exception {
        GpxParser parser = new GpxParser(null);
        // Parses the text as UTF-8 bytes, matching how it is encoded here.
        parser.parse(new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8)));
        return parser;
    }

    @Test
    public void gpxReadsBackEqual() throws Exception {
        Road road = road();
        StringWriter writer = new StringWriter();
        road.createGpx(writer);
        GpxParser parser = parse(writer.toString());
        assertEquals(1, parser.getTracks().size());
        List<TrackPoint> track = parser.getTracks().get(0).getPoints();
        // One track point per route point, with latitude, longitude and elevation each compared
        // exactly.
        assertEquals(road.route.size(), track.size());
        for (int i = 0; i < track.size(); i++) {
            assertEquals(road.route.get(i)[0], track.get(i).getLat(), 0);
            assertEquals(road.route.get(i)[1], track.get(i).getLon(), 0);
            assertEquals(road.route.get(i)[2], track.get(i).getEle(), 0);
        }
        assertEquals(3, parser.getWayPoints().size());
        assertEquals("P1", parser.getWayPoints().get(1).getName());
        // The road's GPX also holds one route with one point per waypoint.
        assertEquals(3, parser.getRoutes().get(0).getPoints().size());

        // Navigation mode: waypoints and track only, read back into a road of the same shape
        writer = new StringWriter();
        RoadUtils.road2Gpx(writer, "test", "name", road);
        parser = parse(writer.toString());
        // The navigation-mode GPX holds no route, only waypoints and the track.
        assertTrue(parser.getRoutes().isEmpty());
        // Rebuilds roads from the parsed track for the bike travel mode.
        List<Road> roads = RoadUtils.gpx2Roads(parser.getTracks(), TravelMode.BIKE);
        assertEquals(1, roads.size());
        Road back = roads.get(0);
        assertEquals(Road.STATUS_OK, back.status);
        assertEquals(road.route.size(), back.route.size());
        // The rebuilt length may differ by 0.5 % from the original.
        assertEquals(road.length, back.length, road.length * 0.005);
        // The duration comes from the length at 18 divided by 3.6, that is 5, so a length of 10000
        // expects a duration of 2000 within 1.
        assertEquals(back.length / (18 / 3.6), back.duration, 1);
        assertEquals(TravelMode.BIKE, back.getTravelMode());
        assertEquals(Maneuver.DESTINATION, back.nodes.get(back.nodes.size() - 1).getManeuver());
        // A road rebuilt from one track has a single leg whatever its waypoints were.
        assertEquals(1, back.legs.size());
    }

    @Test
    public void kurvigerFileReadsBackEqual() throws Exception {
        Road road = road();
        // A roundabout exit has to survive the file too
        RoadNode roundabout = road.nodes.get(1);
        roundabout.sign = Maneuver.ROUNDABOUT.sign;
        // Node 1 is turned into a roundabout with exit 2, so the file has to carry both the sign
        // and the exit.
        roundabout.exit = 2;
        Roads roads = new Roads();
        roads.roads.add(road);
        // A hint is added so the test also checks that hints survive the file.
        roads.hints.put("weighting", "curvature");
        String json = new ObjectMapper().writeValueAsString(new Paths(roads));

        Roads read = new ObjectMapper().readValue(json, Paths.class).asRoads();
        // Runs on the Roads read back, before any check on them.
        read.postProcess();
        assertEquals("curvature", read.hints.get("weighting"));
        Road back = read.roads.get(0);
        assertEquals(road.length, back.length, 0);
        assertEquals(road.duration, back.duration, 0);
        assertEquals(road.ascend, back.ascend, 0);
        assertEquals(road.route.size(), back.route.size());
        for (int i = 0; i < road.route.size(); i++) {
            // The file's polyline keeps 5 decimals of a degree and 2 of a metre
            assertEquals(road.route.get(i)[0], back.route.get(i)[0], 1.1e-5);
            assertEquals(road.route.get(i)[1], back.route.get(i)[1], 1.1e-5);
            assertEquals(road.route.get(i)[2], back.route.get(i)[2], 0.011);
        }
        assertEquals(road.waypoints.size(), back.waypoints.size());
        for (int i = 0; i < road.waypoints.size(); i++) {
            assertEquals(road.waypoints.get(i).name, back.waypoints.get(i).name);
            assertEquals(road.waypoints.get(i).type, back.waypoints.get(i).type);
            assertEquals(road.waypoints.get(i).shaping, back.waypoints.get(i).shaping);
        }
        assertEquals(road.nodes.size(), back.nodes.size());
        for (int i = 0; i < road.nodes.size(); i++) {
            RoadNode node = road.nodes.get(i);
            RoadNode node2 = back.nodes.get(i);
            assertEquals(node.index, node2.index);
            assertEquals(node.sign, node2.sign);
            assertEquals(node.exit, node2.exit);
            assertEquals(node.street, node2.street);
            assertEquals(node.length, node2.length, 0);
        }
        // The stored sign and exit 2 read back as exactly the ROUNDABOUT_2 maneuver constant.
        assertSame(Maneuver.ROUNDABOUT_2, back.nodes.get(1).getManeuver());
        assertEquals(road.details.keySet(), back.details.keySet());
        assertEquals(road.details.get("street_name").get(1).value, back.details.get("street_name").get(1).value);
        assertEquals(road.legs.size(), back.legs.size());
        // Whether the road has shaping points must also survive the file.
        assertEquals(road.hasShapingPoints(), back.hasShapingPoints());
    }
}
