/*
 * Three navigation states, read and set through NavigationLibrary's status accessors.
 */
package gr.cydetro.navigation.gl;

public enum NavigationStatus {

    OFF, ON, PAUSE

}
