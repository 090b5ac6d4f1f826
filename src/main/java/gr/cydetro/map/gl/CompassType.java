/*
 * Four numbered constants with no fields; their ordinals run from zero to three.
 */
package gr.cydetro.map.gl;

public enum CompassType {

	COMPASS_1,
	COMPASS_2,
	COMPASS_3,
	COMPASS_4;

}
