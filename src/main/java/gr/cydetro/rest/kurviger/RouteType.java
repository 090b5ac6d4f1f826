/*
 * Pairs each route type with its lowercase raw string. fromRawName matches ignoring case, so
 * "Fastest" gives FASTEST, and unmatched or null text gives CURVATURE.
 */
package gr.cydetro.rest.kurviger;

/**
 * Route types supported by the Kurviger service.
 */
public enum RouteType {
    BEELINE("beeline"),
    FASTEST("fastest"),
    CURVATURE_FASTEST("curvaturefastest"),
    CURVATURE("curvature"),
    CURVATURE_BOOSTER("curvaturebooster"),
    CURVATURE_ALL("curvatureall");

    public final String rawName;

    RouteType(String rawName) {
        this.rawName = rawName;
    }

    public static RouteType fromRawName(String rawName) {
        for (RouteType v : RouteType.values()) {
            if (v.rawName.equalsIgnoreCase(rawName)) return v;
        }
        return CURVATURE;
    }
}
