/*
 * Catalogue of route export formats. Each constant fixes an identifier, a display name, a file
 * extension, a character encoding, the route data it carries, a waypoint cap, and whether it keeps
 * waypoint names and shaping points. fromFileFormat resolves an identifier back to a constant, and
 * getDescriptions builds the display strings used to list the formats.
 */
package com.daltelin.rest.kurviger;

import java.util.ArrayList;
import java.util.List;

/**
 * Supported route export formats.
 */
public enum RouteFormat {

    /**
     * Five constants set a waypoint cap below Integer.MAX_VALUE: TOMTOM_5 at 48, NAVIGON_URL at
     * 25, and TOMTOM_95, IGO_8 and NAVIGON_CRUISER at 100. Only the first four constants set
     * shapingPoints true.
     */
    KURVIGER("Kurviger", "Kurviger (offline)", "kurviger", "UTF-8", RouteData.NONE, Integer.MAX_VALUE, true, true),
    GPX_OFFLINE("GPXOffline", "GPX (offline)", "gpx", "UTF-8", RouteData.ALL, Integer.MAX_VALUE, true, true),
    GPX("GPX", "GPX", "gpx", "UTF-8", RouteData.ALL, Integer.MAX_VALUE, true, true),
    GARMIN_GPX("GarminGPXShapingpoint", "Garmin ShapingPoint GPX", "gpx", "UTF-8", RouteData.ALL, Integer.MAX_VALUE, true, true),
    TOMTOM_5("TomTom5RouteFormat", "TomTom Navcore 5-8", "itn", "ISO-8859-1", RouteData.WAYPOINTS, 48, true, false),
    TOMTOM_95("TomTom95RouteFormat", "TomTom Navcore 9.5", "itn", "ISO-8859-1", RouteData.WAYPOINTS, 100, true, false),
    KML_22("Kml22Format", "Google Earth 5", "kml", "UTF-8", RouteData.ALL, Integer.MAX_VALUE, true, false),
    KML_21("Kml21Format", "Google Earth 4", "kml", "UTF-8", RouteData.ALL, Integer.MAX_VALUE, true, false),
    IGO_8("Igo8RouteFormat", "iGO 8", "kml", "UTF-8", RouteData.WAYPOINTS, 100, true, false),
    SYGIC_URL("SygicCustomURL", "Sygic URL", "html", "UTF-8", RouteData.WAYPOINTS, Integer.MAX_VALUE, false, false),
    COPILOT_9("CoPilot9Format", "CoPilot 9", "trp", "UTF-16LE", RouteData.WAYPOINTS, Integer.MAX_VALUE, true, false),
    NAVIGON_CRUISER("NavigonCruiserFormat", "Navigon Cruiser", "cruiser", "UTF-8", RouteData.WAYPOINTS, 100, false, false),
    NAVIGON_URL("NmnUrlFormat", "Navigon Mobile Navigator URL", "txt", "UTF-8", RouteData.WAYPOINTS, 25, false, false),
    NAVIGON_7("Nmn7Format", "Navigon Mobile Navigator 7", "freshroute", "UTF-8", RouteData.WAYPOINTS, Integer.MAX_VALUE, true, false),
    NAVIGON_6("Nmn6Format", "Navigon Mobile Navigator 6", "rte", "UTF-8", RouteData.WAYPOINTS, Integer.MAX_VALUE, true, false);

    /**
     * Identifier matched by fromFileFormat; it is distinct for each constant, while extension is
     * shared, for example by the three GPX entries.
     */
    public final String fileFormat;
    public final String name;
    public final String extension;
    /**
     * Charset name for the exported text, such as UTF-8, ISO-8859-1 or UTF-16LE.
     */
    public final String encoding;
    public final RouteData routeData;
    public final int maxWayPoints;
    public final boolean waypointNames;
    public final boolean shapingPoints;

    RouteFormat(String fileFormat, String name, String extension, String encoding, RouteData routeData, int maxWayPoints, boolean waypointNames, boolean shapingPoints) {
        this.fileFormat = fileFormat;
        this.name = name;
        this.extension = extension;
        this.encoding = encoding;
        this.routeData = routeData;
        this.maxWayPoints = maxWayPoints;
        this.waypointNames = waypointNames;
        this.shapingPoints = shapingPoints;
    }

    /**
     * Matching is exact and case-sensitive, and an unknown or null identifier falls back to
     * KURVIGER, so "GPX" gives GPX but "gpx" gives KURVIGER.
     */
    public static RouteFormat fromFileFormat(String fileFormat) {
        for (RouteFormat routeFormat : values()) {
            if (routeFormat.fileFormat.equals(fileFormat))
                return routeFormat;
        }
        return KURVIGER;
    }

    public static List<String> getDescriptions(boolean all) {
        List<String> descriptions = new ArrayList<String>();
        // With all set to false, only the two offline formats are listed, KURVIGER first;
        // otherwise every constant is listed in declaration order.
        if (all) {
            for (RouteFormat routeFormat : RouteFormat.values()) {
                descriptions.add(routeFormat.getDescription());
            }
        } else {
            descriptions.add(RouteFormat.KURVIGER.getDescription());
            descriptions.add(RouteFormat.GPX_OFFLINE.getDescription());
        }
        return descriptions;
    }

    private String getDescription() {
        // For example, GPX_OFFLINE yields "GPX (offline) (*.gpx)".
        return name + " (*." + extension + ")";
    }
}
