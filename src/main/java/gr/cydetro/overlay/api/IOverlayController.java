package gr.cydetro.overlay.api;

import gr.cydetro.map.api.Group;

import java.util.List;

/**
 * Controls the default overlays presented on map according the screen movement state.
 */
public interface IOverlayController extends IDefaultOverlayController {

	/**
	 * Adds the specified item to the overlay.<br/>
	 * A tap on any overlay item will invoke {@link OverlayEventListener#onTap(ExtendedOverlayItem, double, double)}.<br/>
	 * 
	 * @param item An overlay item with available default or custom marker icon.
	 * @param group The optional group where to place the item.
	 * 
	 * @return The id of the overlay item.
	 */
	public long overlayPoint(ExtendedOverlayItem item, Group group);
	/**
	 * Same as the three-argument overlayPoint with an added insertIn value. Package-private
	 * through the interface, so this overload is reachable only by callers within the package.
	 */
	long overlayPoint(ExtendedOverlayItem item, Group group, long insertIn);
	
	/**
	 * Adds the specified items to the overlay at once.<br/>
	 * 
	 * @param items Each one must contain an available default or custom marker icon.
	 * @param group The optional group where to place the items.
	 * 
	 * @return The created group id.
	 */
	public long overlayPoints(List<ExtendedOverlayItem> items, Group group);
	/**
	 * Overload of overlayPoints with an added insertIn value.
	 */
	long overlayPoints(List<ExtendedOverlayItem> items, Group group, long insertIn);

	/**
	 * Adds the specified polygon overlay item.<br/>
	 * 
	 * @param polygon The polygon coordinates.
	 * @param style The style of this polygon.
	 * @param group The optional group where to place the item.
	 * 
	 * @return The created polygon overlay item id.
	 */
	public long overlayPolygon(List<double[]> polygon, OverlayStyle style, Group group);
	/**
	 * Overload of overlayPolygon with an added insertIn value.
	 */
	long overlayPolygon(List<double[]> polygon, OverlayStyle style, Group group, long insertIn);
	
	/**
	 * Adds the specified line overlay item.<br/>
	 * 
	 * @param line The lines coordinates.
	 * @param style The style of this line.
	 * @param group The optional group where to place the item.
	 * 
	 * @return The created line group id.
	 */
	public long overlayLine(List<double[]> line, OverlayStyle style, Group group);
	/**
	 * Overload of overlayLine with an added insertIn value.
	 */
	long overlayLine(List<double[]> line, OverlayStyle style, Group group, long insertIn);

}
