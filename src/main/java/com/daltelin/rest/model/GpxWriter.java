/*
 * Serializes a Road as a GPX 1.1 document through an XmlPull serializer, and supplies the time and
 * distance text helpers that Waypoint descriptions use. writeGpx writes the gpx root and its
 * metadata name, then up to three optional sections in the schema's required order: wpt elements,
 * one rte, and one trk. formatDistance reads its result from a static buffer shared by every call.
 */
package com.daltelin.rest.model;

import com.daltelin.core.TextUtils;
import com.daltelin.unit.UnitSystem;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

final class GpxWriter {

    /**
     * Two-slot buffer that getDistanceString fills; formatDistance joins slot 0 and slot 1 with a
     * space right after the fill, before any later call overwrites them.
     */
    private static final String[] distanceParts = new String[2];

    /**
     * The flags pick the sections: wpt per waypoint, an rte of rtept per waypoint, and a trk built
     * from road.route. withNames adds waypoint names, and shaping2 lets shaping VIA waypoints be
     * marked differently. The writer is flushed but not closed, so the caller owns it.
     */
    static void writeGpx(Writer writer, String creator, String name, Road road, boolean withWaypoints, boolean withRoute, boolean withTrack, boolean withNames, boolean shaping2) throws IOException {
        XmlSerializer serializer = XmlSerializers.createSerializer();
        serializer.setOutput(writer);
        // Asks the serializer to indent the output, so the GPX is written across lines rather than
        // on one line.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        // Writes the XML declaration with UTF-8 encoding and standalone set to no.
        serializer.startDocument("UTF-8", false);
        serializer.startTag(null, "gpx");
        serializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd");
        serializer.attribute(null, "version", "1.1");
        // The creator attribute is left out when TextUtils.isEmpty reports it empty.
        if (!TextUtils.isEmpty(creator)) {
            serializer.attribute(null, "creator", creator);
        }
        serializer.startTag(null, "metadata");
        serializer.startTag(null, "name");
        serializer.text(name);
        serializer.endTag(null, "name");
        serializer.endTag(null, "metadata");
        if (withWaypoints) {
            for (Waypoint waypoint : road.waypoints) {
                serializer.startTag(null, "wpt");
                serializer.attribute(null, "lat", String.valueOf(waypoint.latitude));
                serializer.attribute(null, "lon", String.valueOf(waypoint.longitude));
                if (withNames && !TextUtils.isEmpty(waypoint.name)) {
                    serializer.startTag(null, "name");
                    serializer.text(waypoint.name);
                    serializer.endTag(null, "name");
                }
                serializer.startTag(null, "sym");
                // Blue flag for every VIA unless shaping2 is set and the waypoint is shaping, in
                // which case it gets the plain "Waypoint" symbol; the type element below makes the
                // same split.
                switch (waypoint.type) {
                    case START:
                        serializer.text("Flag, Green");
                        break;
                    case VIA:
                        serializer.text(shaping2 && waypoint.shaping ? "Waypoint" : "Flag, Blue");
                        break;
                    case END:
                        serializer.text("Flag, Red");
                        break;
                }
                serializer.endTag(null, "sym");
                serializer.startTag(null, "type");
                switch (waypoint.type) {
                    case START:
                        serializer.text("start");
                        break;
                    case VIA:
                        serializer.text(shaping2 && waypoint.shaping ? "shaping" : "via");
                        break;
                    case END:
                        serializer.text("destination");
                        break;
                }
                serializer.endTag(null, "type");
                serializer.endTag(null, "wpt");
            }
        }
        if (withRoute) {
            serializer.startTag(null, "rte");
            serializer.startTag(null, "name");
            serializer.text(name);
            serializer.endTag(null, "name");
            // Route points repeat the waypoint list with the same child elements as wpt, so the
            // rte holds the stops, not the road geometry.
            for (Waypoint waypoint : road.waypoints) {
                serializer.startTag(null, "rtept");
                serializer.attribute(null, "lat", String.valueOf(waypoint.latitude));
                serializer.attribute(null, "lon", String.valueOf(waypoint.longitude));
                if (withNames && !TextUtils.isEmpty(waypoint.name)) {
                    serializer.startTag(null, "name");
                    serializer.text(waypoint.name);
                    serializer.endTag(null, "name");
                }
                serializer.startTag(null, "sym");
                switch (waypoint.type) {
                    case START:
                        serializer.text("Flag, Green");
                        break;
                    case VIA:
                        serializer.text(shaping2 && waypoint.shaping ? "Waypoint" : "Flag, Blue");
                        break;
                    case END:
                        serializer.text("Flag, Red");
                        break;
                }
                serializer.endTag(null, "sym");
                serializer.startTag(null, "type");
                switch (waypoint.type) {
                    case START:
                        serializer.text("start");
                        break;
                    case VIA:
                        serializer.text(shaping2 && waypoint.shaping ? "shaping" : "via");
                        break;
                    case END:
                        serializer.text("destination");
                        break;
                }
                serializer.endTag(null, "type");
                serializer.endTag(null, "rtept");
            }
            serializer.endTag(null, "rte");
        }
        // An empty route writes no trk at all rather than an empty trkseg. Each point is read as
        // lat at index 0 and lon at 1, with ele from index 2 only when road.is3D().
        if (withTrack && !road.route.isEmpty()) {
            serializer.startTag(null, "trk");
            serializer.startTag(null, "name");
            serializer.text(name);
            serializer.endTag(null, "name");
            serializer.startTag(null, "trkseg");
            for (double[] point : road.route) {
                serializer.startTag(null, "trkpt");
                serializer.attribute(null, "lat", String.valueOf(point[0]));
                serializer.attribute(null, "lon", String.valueOf(point[1]));
                if (road.is3D()) {
                    serializer.startTag(null, "ele");
                    serializer.text(String.valueOf(point[2]));
                    serializer.endTag(null, "ele");
                }
                serializer.endTag(null, "trkpt");
            }
            serializer.endTag(null, "trkseg");
            serializer.endTag(null, "trk");
        }
        serializer.endTag(null, "gpx");
        serializer.endDocument();
        // Pushes buffered output into the writer; without it the tail of the document can stay in
        // the serializer.
        serializer.flush();
    }

    // Formats seconds as hours:minutes
    static String formatTime(double time) {
        // Truncates to whole minutes before splitting, so seconds are dropped: 3725 s gives 62
        // minutes, written as "1:02".
        int minutes = (int) (time / 60);
        StringBuilder sb = new StringBuilder();
        sb.append(minutes / 60).append(':');
        // Pads minutes below 10 with a zero, so 62 minutes reads "1:02", not "1:2".
        if (minutes % 60 < 10) {
            sb.append('0');
        }
        sb.append(minutes % 60);
        return sb.toString();
    }

    static String formatDistance(double distance, UnitSystem unitSystem) {
        // Rounds to the nearest integer before unit conversion, e.g. 1234.6 becomes 1235.
        int dist = (int) Math.round(distance);
        unitSystem.getDistanceString(dist, distanceParts);
        return distanceParts[0] + " " + distanceParts[1];
    }

}
