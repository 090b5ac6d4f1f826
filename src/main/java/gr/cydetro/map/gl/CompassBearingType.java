/*
 * Two constants with no fields, naming the available formats for a compass bearing.
 */
package gr.cydetro.map.gl;

public enum CompassBearingType {

	CARDINAL_DIRECTIONS,
	DEGREES;

}
