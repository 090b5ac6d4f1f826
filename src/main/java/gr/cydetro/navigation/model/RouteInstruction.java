package gr.cydetro.navigation.model;

import gr.cydetro.rest.model.Maneuver;
import gr.cydetro.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn instruction for one stretch of a route, covering the route polyline points from
 * firstMotherPolylineIndex through the points held in partialPolyline.
 */
public class RouteInstruction {
	
	/**
	 * The direction of the turn arrow.
	 */
	private float angle;
	/**
	 * Cached as {minX, minY, maxX, maxY}; computed lazily on first request unless set earlier
	 * through setBoundingBox.
	 */
	private double[] boundingBox;
	private String descriptionHtml;
	private String descriptionSimpleHtml;
	private String descriptionTTSHtml;
	private String descriptionTTSSimpleHtml;
	private int durationSeconds;
	/**
	 * Index into the full route polyline of the first point of partialPolyline, which is the turn
	 * point.
	 */
	private int firstMotherPolylineIndex;
	private boolean isShapingPoint = false;
	private boolean isViaPoint = false;
	private boolean isWaypoint = false;
	private int lengthMeters;
	private Maneuver maneuver;
	private String nameHtml;
	/**
	 * Partial polyline that represents this turn.<br/>
	 * Start of this polyline is the turn point.<br/>
	 * End of this polyline is the next turn point.<br/>
	 */
	private final List<double[]> partialPolyline = new ArrayList<double[]>();
	/**
	 * Street name. This can be null or empty.
	 */
	private String streetHtml;
	/**
	 * The via route point index of the final point of the turn instruction that this object represents.
	 */
	private int viaIndex;
	/**
	 * The current active waypoint.
	 */
	private Waypoint waypoint;
	private String weight;
	
	RouteInstruction() {}

	/**
	 * True when the given route polyline index falls inside this instruction's partial polyline,
	 * both ends inclusive. With first index 10 and 4 points, indices 10 to 13 match. With an empty
	 * polyline nothing matches.
	 */
	boolean contains(final int motherPolylineIndex) {
		return this.firstMotherPolylineIndex <= motherPolylineIndex && motherPolylineIndex <= this.firstMotherPolylineIndex + this.partialPolyline.size() - 1;
	}
	
	/**
	 * Two instructions are equal when both their length and their first polyline index match; no
	 * other field is compared. hashCode is not overridden to agree with this.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof RouteInstruction && ((RouteInstruction) other).lengthMeters == lengthMeters && ((RouteInstruction) other).firstMotherPolylineIndex == firstMotherPolylineIndex;
	}
	
	float getAngle() {
		return this.angle;
	}

	/**
	 * Each point is read as x at index 0 and y at index 1. The box is computed once and then
	 * cached, so points added to the polyline afterwards do not change it. With an empty polyline
	 * the box holds infinities: min values positive and max values negative.
	 */
	double[] getBoundingBox() {
		if(boundingBox == null) {
			double minx = Double.POSITIVE_INFINITY, miny = Double.POSITIVE_INFINITY, maxx = Double.NEGATIVE_INFINITY, maxy = Double.NEGATIVE_INFINITY;
			for(double[] point : partialPolyline) {
				final double x = point[0], y = point[1];
				minx = Math.min(minx, x);
				miny = Math.min(miny, y);
				maxx = Math.max(maxx, x);
				maxy = Math.max(maxy, y);
			}
			boundingBox = new double[] { minx, miny, maxx, maxy };
		}
		return this.boundingBox;
	}

	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * The turn details for this instruction.<br/>
	 * <br/>
	 * e.g. "Κατεύθυνθείτε Βορρά στην Αθηνάς"<br/>
	 * 
	 * @return one line turn instruction including street and landmark info.
	 */
	public String getDescription() { return k.a(this.descriptionHtml); }
	
	String getDescriptionHtml() { return this.descriptionHtml; }

	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * The turn details for this instruction including only street but no landmarks.<br/>
	 * <br/>
	 * e.g. "Κατεύθυνθείτε Βορρά στην Αθηνάς"<br/>
	 * 
	 * @return one line turn instruction including street but no landmarks.
	 */
	public String getDescriptionSimple() { return k.a(this.descriptionSimpleHtml); }
	
	String getDescriptionSimpleHtml() { return this.descriptionSimpleHtml; }

	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * The turn details for this instruction to be used in TTS.<br/>
	 * <br/>
	 * e.g. "in 1 km and 100 meters turn right towards Ithakis street"<br/>
	 * 
	 * @return one line turn instruction including street and landmark info.
	 */
	String getDescriptionTTS() { return k.a(this.descriptionTTSHtml); }
	
	String getDescriptionTTSHtml() { return this.descriptionTTSHtml; }

	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * The turn details for this instruction to be used in TTS, without landmarks.<br/>
	 * <br/>
	 * e.g. "in 1 km and 100 meters turn right towards Ithakis street"<br/>
	 * 
	 * @return one line turn instruction including street but no landmarks.
	 */
	String getDescriptionTTSSimple() { return k.a(this.descriptionTTSSimpleHtml); }
	
	String getDescriptionTTSSimpleHtml() { return this.descriptionTTSSimpleHtml; }

	public int getDurationSeconds() { return this.durationSeconds; }
	
	/**
	 * Scales the full duration by the share of the length still remaining. For 120 s over 600 m
	 * with 150 m left, the result is 120 * 0.25 = 30 s. The result is cut toward zero by the int
	 * cast. A zero length gives a float infinity or NaN before the cast.
	 */
	int getEstimatedRestSeconds(int remainingDistanceMeters) {
		return (int)((float)durationSeconds * ((float)remainingDistanceMeters / (float)lengthMeters));
	}
	
	/**
	 * @return The polyline index of the route that this instruction represents as turn info.
	 */
	public int getFirstMotherPolylineIndex() { return this.firstMotherPolylineIndex; }

	/**
	 * @return The last polyline point index of the route that represents the next turn instruction (the end of this one at the same time).
	 */
	int getLastMotherPolylineIndex() { return this.firstMotherPolylineIndex + partialPolyline.size(); }
	
	public int getLengthMeters() { return this.lengthMeters; }
	
	public Maneuver getManeuver() { return this.maneuver; }
	
	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * This could be "Ιόνιας οδού" or "E65" or "Πρεβέζης"<br/>
	 * 
	 * @return null if it has no name.
	 */
	public String getName() { return k.a(this.nameHtml); }
	
	String getNameHtml() { return this.nameHtml; }
	
	List<double[]> getPartialPolyline() { return this.partialPolyline; }
	
	/**
	 * Without HTML markups.<br/>
	 * <br/>
	 * This could be "Ιόνιας οδού" or "E65" or "Πρεβέζης"<br/>
	 * 
	 * @return null if it has no street.
	 */
	public String getStreet() { return k.a(this.streetHtml); }
	
	String getStreetHtml() { return this.streetHtml; }
	
	/**
	 * Throws IndexOutOfBoundsException when the partial polyline is empty.
	 */
	public double[] getTurnPoint() { return this.partialPolyline.get(0); }
	
	/**
	 * Without HTML markups.
	 * 
	 * @param detailed If true the full TTS version (with landmarks) is used, otherwise the simple one (no landmarks).
	 * @return The turn instruction in TTS-suitable string.
	 */
	public String getTurnText(final boolean detailed) {
		return detailed ? getDescriptionTTS() : getDescriptionTTSSimple();
	}
	
	/**
	 * @return The via route point index (e.g. for waypoint A) of the final point of the turn instruction that this object represents.
	 */
	public int getViaIndex() { return this.viaIndex; }

	/**
	 * @return The current active waypoint.
	 */
	public Waypoint getWaypoint() { return this.waypoint; }
	
	public String getWeight() { return this.weight; }
	
	public boolean isShapingPoint() { return this.isShapingPoint; }
	
	public boolean isViaPoint() { return this.isViaPoint; }
	
	public boolean isWaypoint() { return this.isWaypoint; }
	
	void setAngle(final float angle) { this.angle = angle; }
	
	void setBoundingBox(final double[] box) { this.boundingBox = box; }
	
	void setDescriptionHtml(final String descriptionHtml) { this.descriptionHtml = descriptionHtml; }
	
	void setDescriptionSimpleHtml(final String descriptionSimpleHtml) { this.descriptionSimpleHtml = descriptionSimpleHtml; }
	
	void setDescriptionTTSHtml(final String descriptionTTSHtml) { this.descriptionTTSHtml = descriptionTTSHtml; }
	
	void setDescriptionTTSSimpleHtml(final String descriptionTTSSimpleHtml) { this.descriptionTTSSimpleHtml = descriptionTTSSimpleHtml; }
	
	void setDurationSeconds(final int durationSeconds) { this.durationSeconds = durationSeconds; }
	
	void setFirstMotherPolylineIndex(final int firstMotherPolylineIndex) { this.firstMotherPolylineIndex = firstMotherPolylineIndex; }
	
	void setIsShapingPoint(final boolean isShapingPoint) { this.isShapingPoint = isShapingPoint; }
	
	void setIsViaPoint(final boolean isViaPoint) { this.isViaPoint = isViaPoint; }
	
	void setIsWaypoint(final boolean isWaypoint) { this.isWaypoint = isWaypoint; }
	
	void setLengthMeters(final int maneuverLengthMeters) { this.lengthMeters = maneuverLengthMeters; }
	
	void setManeuver(Maneuver maneuver) { this.maneuver = maneuver; }
	
	void setNameHtml(final String nameHtml) { this.nameHtml = nameHtml; }
	
	void setStreetHtml(final String streetHtml) { this.streetHtml = streetHtml; }
	
	void setViaIndex(final int viaIndex) { this.viaIndex = viaIndex; }
	
	void setWaypoint(Waypoint waypoint) { this.waypoint = waypoint; }

	void setWeight(final String weight) { this.weight = weight; }
	
}
