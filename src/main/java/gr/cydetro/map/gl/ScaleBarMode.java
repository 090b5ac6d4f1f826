package gr.cydetro.map.gl;

/**
 * Scale bar mode with two choices; unlike its sibling enums it has no raw name lookup.
 */
public enum ScaleBarMode {

    BOTH,
    SINGLE
}
