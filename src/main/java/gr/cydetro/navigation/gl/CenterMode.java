/*
 * Plain set of three center modes, with no string names and no lookup method.
 */
package gr.cydetro.navigation.gl;

public enum CenterMode {

    DESTINATION, NEXT_TURN, USER

}
