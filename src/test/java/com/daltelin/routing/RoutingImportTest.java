/*
 * Writes GPX, ITN and MPJS route files to temporary files and imports them through
 * RoutingLibrary.importRoute. Each import must set the named waypoints in file order and calculate
 * a route, with shaping points kept. A one-line ITN is refused with a toast, and an import that
 * keeps the current route appends its points after it. Routing runs against the replacement server
 * set up by the base class.
 */
package com.daltelin.routing;

import static org.junit.Assert.*;

import com.daltelin.bookmark.Fakes;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Route files imported through RoutingLibrary.importRoute set the waypoints and route them.
 */
public class RoutingImportTest extends RoutingTestBase {

    private String file(String name, String text) throws Exception {
        // Each file gets its own new temporary directory, so names can repeat between tests.
        File file = new File(Files.createTempDirectory("import").toFile(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Imports a single file, then waits for a route with no previous road, whose waypoints carry
     * the given names in order.
     */
    private Road importAndRoute(String path, String... names) throws Exception {
        routingLibrary.importRoute(Collections.singletonList(path));
        return awaitRoute(null, names);
    }

    @Test
    public void gpxRouteSetsTheWaypoints() throws Exception {
        String gpx = "<?xml version=\"1.0\"?><gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"><rte>"
                + "<rtept lat=\"48.13743\" lon=\"11.57549\"><name>A</name></rtept>"
                + "<rtept lat=\"47.99870\" lon=\"11.34010\"><name>C</name><type>shaping</type></rtept>"
                + "<rtept lat=\"47.49210\" lon=\"11.09560\"><name>B</name></rtept></rte></gpx>";
        Road road = importAndRoute(file("trip.gpx", gpx), "A", "C", "B");
        assertTrue(routingLibrary.getViaPoints().get(0).shaping);
        // The third waypoint must have Garmisch's longitude, 11.09560.
        assertEquals(GARMISCH[1], road.waypoints.get(2).longitude, 1e-6);
    }

    @Test
    public void itnSetsTheWaypoints() throws Exception {
        // Each line holds longitude and latitude times 100000, so 1157549 is 11.57549, then a name
        // and a further field.
        String itn = "1157549|4813743|A|4|\n1134010|4799870|C|1|\n1109560|4749210|B|2|\n";
        importAndRoute(file("trip.itn", itn), "A", "C", "B");
        List<Waypoint> waypoints = routingLibrary.getWaypoints();
        assertEquals(MARIENPLATZ[0], waypoints.get(0).latitude, 1e-5);
        // The second line must import as a shaping point.
        assertTrue(waypoints.get(1).shaping);
    }

    @Test
    public void mpjsSetsTheWaypoints() throws Exception {
        // The points sit in the content's first route; the import must read their lat, lon and
        // name.
        String mpjs = "{\"cntnt\":{\"rtes\":[{\"avdHgw\":1,\"avdToll\":0,\"pts\":["
                + "{\"lat\":48.13743,\"lon\":11.57549,\"name\":\"A\"},"
                + "{\"lat\":47.99870,\"lon\":11.34010,\"name\":\"C\"},"
                + "{\"lat\":47.49210,\"lon\":11.09560,\"name\":\"B\"}]}]}}";
        Road road = importAndRoute(file("trip.mpjs", mpjs), "A", "C", "B");
        assertEquals(STARNBERG[0], road.waypoints.get(1).latitude, 1e-6);
    }

    @Test
    public void itnWithOneLineIsRefused() throws Exception {
        // A file with a single point can't make a route.
        routingLibrary.importRoute(Collections.singletonList(file("one.itn", "1157549|4813743|A|4|\n")));
        Fakes.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        // The refused file leaves no waypoints behind.
        assertFalse(routingLibrary.waypointsExist());
    }

    @Test
    public void importKeepingTheRouteAppendsAfterItsEnd() throws Exception {
        routingLibrary.setStartPoint(waypoint(MARIENPLATZ, "A"));
        routingLibrary.setEndPoint(waypoint(STARNBERG, "B"));
        Road road = awaitRoute(null, "A", "B");
        String gpx = "<?xml version=\"1.0\"?><gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"><rte>"
                + "<rtept lat=\"47.7\" lon=\"11.2\"><name>X</name></rtept>"
                + "<rtept lat=\"47.49210\" lon=\"11.09560\"><name>Y</name></rtept></rte></gpx>";
        // The true flag keeps the existing route, so the imported points are added to it instead
        // of replacing it.
        routingLibrary.importRoute(Collections.singletonList(file("more.gpx", gpx)), RoutingMode.NORMAL, RouteSource.AUTO,
                ExportType.AUTO, 50, true, null, RouteAnchor.NONE);
        // Waits for a road other than the first, with X and Y following A and B.
        awaitRoute(road, "A", "B", "X", "Y");
    }
}
