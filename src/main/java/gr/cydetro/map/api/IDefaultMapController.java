/*
 * A single-method contract that reports the map centre as a plain double array.
 */
package gr.cydetro.map.api;

public interface IDefaultMapController {

	double[] getMapCenterAsPoint();

}
