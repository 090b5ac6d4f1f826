package gr.cydetro.kurviger.lib;

/**
 * This class contains all the constants used in talent-kurviger.
 * 
 * 
 */
public final class KurvigerConstants {

	/**
	 * The boolean constant that indicates whether RTE routes will be exported or not.
	 * 
	 * <b>Type:</b> {@link java.lang.Boolean}
	 * 
	 * <b>Value:</b> <code>true</code> if RTE routes will be exported, <code>false</code> otherwise.
	 */
	public static final String EXTRA_ROUTE_CHECK = "ROUTE_CHECK";

	/**
	 * The boolean constant that indicates whether TRK routes will be exported or not.
	 * 
	 * <b>Type:</b> {@link java.lang.Boolean}
	 * 
	 * <b>Value:</b> <code>true</code> if TRK routes will be exported, <code>false</code> otherwise.
	 */
	public static final String EXTRA_TRACK_CHECK = "TRACK_CHECK";

	/**
	 * The boolean constant that indicates whether WPT routes will be exported or not.
	 * 
	 * <b>Type:</b> {@link java.lang.Boolean}
	 * 
	 * <b>Value:</b> <code>true</code> if WPT routes will be exported, <code>false</code> otherwise.
	 */
	public static final String EXTRA_WAYPOINTS_CHECK = "WAYPOINTS_CHECK";

	/**
	 * The int constant that indicates the waypoints approximation number.
	 * <p>
	 * <b>Type:</b> {@link java.lang.Integer}
	 */
	public static final String EXTRA_WAYPOINTS_NUMBER = "WAYPOINTS_NUMBER";

	/**
	 * The boolean constant that indicates whether routes will be exported with shape points or not.
	 * 
	 * <b>Type:</b> {@link java.lang.Boolean}
	 * 
	 * <b>Value:</b> <code>true</code> if  routes will be exported with shape points, <code>false</code> otherwise.
	 */

	public static final String EXTRA_SHAPING_CHECK = "SHAPING_CHECK";

	/**
	 * The String constant that indicates the name of the exported route.
	 * 
	 * <b>Type:</b> {@link java.lang.String}
	 */
	public static final String EXTRA_NAME = "NAME";

	/**
	 * The String constant that indicates the format of the exported route.
	 * 
	 * <b>Type:</b> {@link java.lang.String}
	 */
	public static final String EXTRA_ROUTE_FORMAT = "ROUTE_FORMAT";

	/**
	 * The tag used for log messages of the talent-kurviger library
	 */
	static final String LOG_TAG = "talent-kurviger";

	/**
	 * Private constructor that enforces non-instantiability
	 */
	private KurvigerConstants() {
	}
}
