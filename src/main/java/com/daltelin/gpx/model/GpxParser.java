/*
 * Parses GPX with a namespace-aware SAX handler that appends into three lists, which the getters
 * read back. The handler keeps the open waypoint, route point or track point, the open route, the
 * open track segment and the last track name. Child elements such as name, desc or time are
 * applied at their end tag to the innermost open owner. Any parse, number or date error leaves
 * parse as an IOException, and the stream is closed in every case.
 */
package com.daltelin.gpx.model;

import com.daltelin.core.IOUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the waypoints, routes and tracks (one {@link TrackSegment} per trkseg) of a GPX file.
 */
public final class GpxParser {

    private final String path;
    private final List<WayPoint> wayPoints = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    /**
     * The lists fill cumulatively and the getters return them directly, so a second parse appends
     * to the first result.
     */
    private final List<TrackSegment> tracks = new ArrayList<>();

    /**
     * @param path the file that {@link #parse()} reads; may be null when a stream is given
     */
    public GpxParser(String path) {
        this.path = path;
    }

    public void parse() throws IOException {
        parse(new FileInputStream(path));
    }

    public void parse(InputStream inputStream) throws IOException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness SAX may leave localName empty, and the handler switches
            // only on localName.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(inputStream, new Handler());
        } catch (SAXException | ParserConfigurationException | RuntimeException e) {
            throw new IOException("Invalid GPX" + (path != null ? " " + path : "") + ": " + e.getMessage(), e);
        } finally {
            // The stream is closed on success and on failure alike, so callers must not reuse it.
            IOUtils.closeQuietly(inputStream);
        }
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public List<TrackSegment> getTracks() {
        return tracks;
    }

    private final class Handler extends DefaultHandler {

        /**
         * Cleared at each start and end tag, so it holds only the text since the last tag, which
         * is the leaf element's content.
         */
        private final StringBuilder text = new StringBuilder();
        private Route route;
        private TrackSegment segment;
        private String trackName;
        private LocationPoint point;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
            switch (localName) {
                case "wpt":
                    point = location(new WayPoint(), attributes);
                    break;
                case "rte":
                    route = new Route();
                    break;
                case "rtept":
                    point = location(new RoutePoint(), attributes);
                    break;
                case "trk":
                    trackName = null;
                    break;
                case "trkseg":
                    segment = new TrackSegment();
                    // The segment takes the track name known when it opens; a name given after the
                    // first trkseg applies only to later segments.
                    segment.setName(trackName);
                    break;
                case "trkpt":
                    point = location(new TrackPoint(), attributes);
                    break;
                default:
                    break;
            }
        }

        private LocationPoint location(LocationPoint p, Attributes attributes) {
            // A missing lat or lon makes parseDouble throw, and parse reports that as an
            // IOException.
            p.setLocation(Double.parseDouble(attributes.getValue("lat")), Double.parseDouble(attributes.getValue("lon")));
            return p;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String value = text.toString().trim();
            text.setLength(0);
            switch (localName) {
                case "wpt":
                    wayPoints.add((WayPoint) point);
                    point = null;
                    break;
                case "rtept":
                    // Assumes the rtept lies inside an open rte, and the trkpt inside an open
                    // trkseg; otherwise the NullPointerException surfaces as an IOException.
                    route.addPoint((RoutePoint) point);
                    point = null;
                    break;
                case "trkpt":
                    segment.addPoint((TrackPoint) point);
                    point = null;
                    break;
                case "rte":
                    routes.add(route);
                    route = null;
                    break;
                case "trkseg":
                    tracks.add(segment);
                    segment = null;
                    break;
                case "name":
                    // A name goes to the open point first, then to the open route, and becomes the
                    // track name only outside any segment.
                    if (point != null)
                        point.setName(value);
                    else if (route != null)
                        route.setName(value);
                    else if (segment == null)
                        trackName = value;
                    break;
                case "desc":
                    if (point != null)
                        point.setDesc(value);
                    else if (route != null)
                        route.setDesc(value);
                    break;
                case "cmt":
                    if (point != null)
                        point.setCmt(value);
                    else if (route != null)
                        route.setCmt(value);
                    break;
                case "ele":
                    if (point != null)
                        point.setEle(Double.parseDouble(value));
                    break;
                // Any other time must carry a UTC offset or Z for OffsetDateTime.parse and is
                // stored as epoch milliseconds; a route point's digit-only time is stored
                // unconverted.
                case "time":
                    // A route point's time may be plain seconds (BRouter's turn instructions)
                    if (point instanceof RoutePoint && value.matches("\\d+"))
                        point.setTime(Long.parseLong(value));
                    else if (point != null)
                        point.setTime(OffsetDateTime.parse(value).toInstant().toEpochMilli());
                    break;
                case "hdop":
                    if (point != null)
                        point.setHdop(Double.parseDouble(value));
                    break;
                case "speed":
                    if (point != null)
                        point.setSpeed(Double.parseDouble(value));
                    break;
                case "sym":
                    if (point != null)
                        point.setSym(value);
                    break;
                case "type":
                    if (point != null)
                        point.setType(value);
                    break;
                case "src":
                    if (point != null)
                        point.setSrc(value);
                    break;
                case "offset":
                    // offset and turn are read only for route points.
                    if (point instanceof RoutePoint)
                        ((RoutePoint) point).setOffset(Integer.parseInt(value));
                    break;
                case "turn":
                    if (point instanceof RoutePoint)
                        ((RoutePoint) point).setTurn(value);
                    break;
                default:
                    break;
            }
        }
    }
}
