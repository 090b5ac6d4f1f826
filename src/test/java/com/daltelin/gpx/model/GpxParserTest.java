/*
 * Feeds GPX text to GpxParser as a stream and reads back the way points, routes and tracks it
 * collected, then checks the bounding box over them. The helper builds the parser with a null path
 * and calls parse(InputStream); the no-argument parse() that reads a path appears only in the
 * failure test.
 */
package com.daltelin.gpx.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class GpxParserTest {

    /**
     * One waypoint, one route of two points (the first with turn extensions, the second timed) and
     * one trk with two segments.
     */
    private static final String GPX = "<?xml version=\"1.0\"?>\n"
            + "<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
            + " <wpt lat=\"48.1\" lon=\"11.5\"><ele>520.5</ele><name>Home</name><desc>d</desc><sym>flag</sym><type>t</type></wpt>\n"
            + " <rte><name>R</name>\n"
            + "  <rtept lat=\"48.0\" lon=\"11.0\"><extensions><offset>0</offset><turn>TL</turn></extensions></rtept>\n"
            + "  <rtept lat=\"48.2\" lon=\"11.2\"><time>2024-05-01T10:00:00Z</time></rtept>\n"
            + " </rte>\n"
            + " <trk><name>T</name>\n"
            + "  <trkseg><trkpt lat=\"47.9\" lon=\"11.9\"><ele>500</ele><time>2024-05-01T10:00:01.500Z</time><hdop>2.5</hdop></trkpt></trkseg>\n"
            + "  <trkseg><trkpt lat=\"47.8\" lon=\"12.0\"/><trkpt lat=\"47.7\" lon=\"12.1\"/></trkseg>\n"
            + " </trk>\n"
            + "</gpx>";

    private static GpxParser parse(String text) throws IOException {
        GpxParser parser = new GpxParser(null);
        parser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return parser;
    }

    @Test
    public void readsWayPointsRoutesAndTrackSegments() throws IOException {
        GpxParser parser = parse(GPX);

        WayPoint wpt = parser.getWayPoints().get(0);
        assertEquals(1, parser.getWayPoints().size());
        assertEquals("Home", wpt.getName());
        assertEquals(48.1, wpt.getLat(), 0);
        assertEquals(520.5, wpt.getEle(), 0);
        // hasEle reports that an ele element was present; the second segment's bare point gives
        // the false case.
        assertTrue(wpt.hasEle());
        assertEquals("flag", wpt.getSym());

        Route route = parser.getRoutes().get(0);
        assertEquals("R", route.getName());
        assertEquals(2, route.getPointCount());
        assertEquals("TL", route.getPoints().get(0).getTurn());
        // The route's last point time is its second point's timestamp in epoch milliseconds.
        assertEquals(1714557600000L, route.getLastPointTime());

        // Each trkseg becomes its own track, so one trk with two segments yields two tracks, both
        // named T.
        assertEquals(2, parser.getTracks().size());
        TrackPoint trkpt = parser.getTracks().get(0).getPoints().get(0);
        // The .500 fraction of the timestamp survives as the trailing 500 milliseconds.
        assertEquals(1714557601500L, trkpt.getTime());
        assertEquals(2.5, trkpt.getHdop(), 0);
        assertFalse(parser.getTracks().get(1).getPoints().get(0).hasEle());
        assertEquals("T", parser.getTracks().get(1).getName());

        // Box order is min lat, min lon, max lat, max lon: latitudes run 47.7 to 48.2 and
        // longitudes 11.0 to 12.1 across all points.
        assertArrayEquals(new double[]{47.7, 11.0, 48.2, 12.1},
                GpxUtils.boundingBox(parser.getWayPoints(), parser.getRoutes(), parser.getTracks()), 0);
        // Null route and track lists are skipped, leaving the single waypoint as a zero-size box.
        assertArrayEquals(new double[]{48.1, 11.5, 48.1, 11.5},
                GpxUtils.boundingBox(parser.getWayPoints(), null, null), 0);
    }

    @Test
    public void malformedGpxIsAnIOException() {
        // An unclosed wpt, a non-numeric lat and a missing file all surface as IOException.
        assertThrows(IOException.class, () -> parse("<gpx><wpt lat=\"1\" lon=\"2\"></gpx>"));
        assertThrows(IOException.class, () -> parse("<gpx><wpt lat=\"x\" lon=\"2\"/></gpx>"));
        assertThrows(IOException.class, () -> new GpxParser("/nonexistent/file.gpx").parse());
    }
}
