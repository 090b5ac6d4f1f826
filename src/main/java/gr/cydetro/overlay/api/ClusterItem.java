package gr.cydetro.overlay.api;

import android.graphics.Bitmap;

/**
 * Represents a custom overlay cluster style.
 */
public class ClusterItem {

	/**
	 * The types of clusters available. Each type is best suited for the corresponding purpose.
	 */
	public enum Type {
		/**
		 * Best suited for elements overlayed in different zoom levels and without possible conflict in points labels.
		 */
		DISTANCE,
		/**
		 * A fixed grid for clustering that stabilizes the visually contained overlay items per grid cluster.
		 */
		GRID,
		/**
		 * Best suited when absolutely equal size clusters are needed.
		 */
		RADIUS
	}
	
	/**
	 * Determines the fill color for the visual overlay (cluster) stroke and for the corresponding marker as well. 
	 */
	public int backgroundColor;
	/**
	 * Determines the fill color for the text of the corresponding cluster items length. 
	 */
	public int textColor = 0xFFFFFFFF;
	/**
	 * The max zoom that can zoom on cluster. 
	 */
	public int maxClusterZoom = 17;
	/**
	 * The minimum cluster size that can be made by clustering. 
	 */
	public int minClusterSize = 4;
	/**
	 * The type of the cluster. 
	 */
	public Type type = Type.DISTANCE;
	/**
	 * The cluster marker item. Text displayed based on {@link #relX} and {@link #relY} anchors.
	 */
	public Bitmap marker;
	/**
	 * The cluster marker text horizontal displacement. e.g. 0.5 means from marker center.
	 */
	public float relX;
	/**
	 * The cluster marker text vertical displacement.
	 */
	public float relY;
	/**
	 * If true, then on cluster tap, the view zooms on overlay items.
	 */
	public boolean zoomOnClusterEnabled;
	
	/**
	 * Default style where the cluster displays only the number of items found with white color.
	 */
	public ClusterItem() {}

	/**
	 * Modern markers style.
	 * 
	 * @param marker The cluster marker item. Text displayed based on {@link #relX} and {@link #relY} anchors.
	 * @param relX The cluster marker text horizontal displacement. e.g. 0.5 means from marker center.
	 * @param relY The cluster marker text vertical displacement.
	 */
	public ClusterItem(Bitmap marker, float relX, float relY) {
		// Setting marker selects the bitmap style. The colors stay at backgroundColor 0 and
		// textColor white.
		this.marker = marker;
		this.relX = relX;
		this.relY = relY;
	}
	
	/**
	 * Legacy markers style.
	 * 
	 * @param backgroundColor Determines the fill color for the visual overlay (cluster) stroke and for the corresponding marker as well. 
	 * @param textColor Determines the fill color for the text of the corresponding cluster items length. 
	 */
	public ClusterItem(int backgroundColor, int textColor) {
		// Setting colors selects the legacy style. marker stays null, and relX and relY stay at 0.
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}
	
}
