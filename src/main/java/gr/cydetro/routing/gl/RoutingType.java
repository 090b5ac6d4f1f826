package gr.cydetro.routing.gl;

/**
 * The enum Routing type.
 */
public enum RoutingType {

    /**
     * Start routing type.
     */
    START,
    /**
     * Near routing type.
     */
    NEAR,
    /**
     * None routing type.
     */
    NONE
}
