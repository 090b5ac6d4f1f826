/*
 * Location symbol styles; each one makes the overlay choose different heading bitmaps.
 */
package gr.cydetro.map.gl;

public enum MyLocationType {

    ARROW,
    MARKER
}
