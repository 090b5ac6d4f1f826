/*
 * Two route layer styles, each with a display name. fromRawName needs an exact, case-sensitive
 * match and falls back to NORMAL when nothing matches or the name is null.
 */
package gr.cydetro.routing.gl;

public enum RouteLayerType {
    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    RouteLayerType(String rawName) {
        this.rawName = rawName;
    }

    public static RouteLayerType fromRawName(String rawName) {
        for(RouteLayerType t : values()) {
            if(t.rawName.equals(rawName))
                return t;
        }
        return NORMAL;
    }
}
