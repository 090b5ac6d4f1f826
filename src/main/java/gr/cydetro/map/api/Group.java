/*
 * Declares sixteen constants with no fields; declaration order fixes each ordinal().
 */
package gr.cydetro.map.api;

public enum Group {

	MAP,
	HILLSHADE,
	OPENSEAMAP,
	EXTRUSIONS,
	ROUTING,
	GEOJSON,
	GPX,
	TRACK,
	LABELS,
	TOOLS,
	WGS,
	GRID,
	MARKERS,
	LOCATION,
	ATTRIBUTION,
	SCALEBAR;

}
