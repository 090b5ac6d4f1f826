/*
 * Two route types, each holding a raw name that fromRawName maps back to the constant.
 */
package gr.cydetro.rest;

public enum RouteType {

    FASTEST("Fastest"), SHORTEST("Shortest");
    public final String rawName;

    private RouteType(String rawName) {
        this.rawName = rawName;
    }

    /**
     * The match is case-sensitive, so "shortest" or null returns FASTEST.
     */
    public static RouteType fromRawName(String raw) {
        for (RouteType t : values()) {
            if (t.rawName.equals(raw)) {
                return t;
            }
        }
        return FASTEST;
    }
}
