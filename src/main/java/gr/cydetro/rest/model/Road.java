/*
 * Holds one routing result: the point list route, the maneuver nodes whose index fields point into
 * it, the waypoints, per-range details and hints, and totals for length, duration, ascend and
 * descend. postProcess ties these together. It types the nodes, links them to waypoints, fills
 * cumulative and neighbour distances, rebuilds stopoverNodes and, when asked, the legs, then marks
 * the road OK. merge and split build new roads by copying nodes, waypoints and details with
 * shifted indexes, then call postProcess on each result. The bounding box and the reduced route
 * are computed on first use and cached.
 */
package gr.cydetro.rest.model;

import gr.cydetro.core.DefaultCoreUtils;
import gr.cydetro.rest.DouglasPeuckerReducer;
import gr.cydetro.rest.RS;
import gr.cydetro.rest.RoutingException;
import gr.cydetro.unit.UnitSystem;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Road {

	public static final int STATUS_INVALID = -1;
	public static final int STATUS_OK = 0;
	public static final int STATUS_TECHNICAL_ISSUE = 2;

	/**
	 * Stays STATUS_INVALID until postProcess completes; the waypoint-only constructor sets
	 * STATUS_TECHNICAL_ISSUE instead.
	 */
	public int status = STATUS_INVALID;

	public double length = 0;
	public double duration = 0;
	public double ascend = 0;
	public double descend = 0;

	/**
	 * Each node's index is a position in route; stopoverNodes is cleared and refilled from
	 * nd.copy() results on every postProcess call, so edits made to it are lost on the next call.
	 */
	public final List<RoadNode> nodes = new ArrayList<>();
	public final List<RoadNode> stopoverNodes = new ArrayList<>();

	/** Us(ually) WP_COUNT - 1 */
	public final List<RoadLeg> legs = new ArrayList<>();

	/** Lat, Lon [, ele] */
	public List<double[]> route = new ArrayList<>();

	/**
	 * Both caches are filled on first use and never reset here, so they reflect route as it was
	 * then, unless setRouteLow replaces the reduced route.
	 */
	private List<double[]> routeLow = null;
	private double[] boundingBox = null;

	public String info = "";
	public String service = "";

	public final List<Waypoint> waypoints = new ArrayList<>();

	/**
	 * Each detail's first and last are positions in route; merge shifts the second road's details
	 * by the first route's size, and split shifts or drops them.
	 */
	public final Map<String, List<RoadDetail>> details = new HashMap<>();

	public final Map<String, String> hints = new HashMap<>();

	private final List<Throwable> errors = new ArrayList<Throwable>(4);

	public Road() { }

	/** Placeholder road through the given waypoints, marked as a technical issue */
	public Road(List<Waypoint> waypoints) {
		// Points get no elevation, so is3D is false; n waypoints give n - 1 empty legs, and zero
		// or one waypoint gives none.
		for (Waypoint wpt : waypoints) {
			route.add(new double[] {wpt.latitude, wpt.longitude});
		}
		for (int i = 0; i < waypoints.size() - 1; i++) {
			legs.add(new RoadLeg());
		}
		status = STATUS_TECHNICAL_ISSUE;
	}

	/**
	 * Returns this so calls can be chained; adding an error does not change status.
	 */
	public Road addError(Throwable error) {
		errors.add(error);
		return this;
	}

	/**
	 * Splits the node list into legs at each node whose sign is 5 or 4. Each leg runs from the
	 * previous closing node (node 0 for the first) to this one, and nodes after the last closing
	 * node form no leg; for example closing nodes 3 and 7 give legs 0..3 and 3..7.
	 */
	public void buildLegs() {
		legs.clear();
		int start = 0;
		for (int n = 0; n < nodes.size(); n++) {
			int sign = nodes.get(n).sign;
			// Signs that close a leg
			if (sign == 5 || sign == 4) {
				RoadLeg leg = new RoadLeg(start, n, nodes);
				// Needs node index values inside route, since the leg copies the route points
				// between its start and end nodes.
				leg.postProcess(this);
				legs.add(leg);
				start = n;
			}
		}
	}

	public void createGpx(Writer writer) throws IOException {
		// Time-stamped default name
		createGpx(writer, null, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()), true, true, true, true, true);
	}

	/** @return South, West, North, East */
	public double[] getBoundingBox() {
		// Computed once from route; an empty route leaves the array as +inf, +inf, -inf, -inf.
		if (boundingBox == null) {
			double n = Double.NEGATIVE_INFINITY;
			double s = Double.POSITIVE_INFINITY;
			double w = Double.POSITIVE_INFINITY;
			double e = Double.NEGATIVE_INFINITY;
			for (double[] coord : route) {
				double lat = coord[0];
				double lon = coord[1];
				s = Math.min(s, lat);
				w = Math.min(w, lon);
				n = Math.max(n, lat);
				e = Math.max(e, lon);
			}
			boundingBox = new double[] {s, w, n, e};
		}
		return boundingBox;
	}

	public List<Throwable> getErrors() {
		return errors;
	}

	/** @param legIndex {@code -1} for whole route */
	public String getLengthDurationText(int legIndex, UnitSystem us) {
		// Only length and duration are taken per leg; the ascend and descend parts below always
		// use the whole-road totals.
		double length1 = legIndex == -1 ? length : legs.get(legIndex).length;
		double duration1 = legIndex == -1 ? duration : legs.get(legIndex).duration;
		String text = RoadUtils.formatDistance(length1, us) + ", " + RoadUtils.formatDuration(duration1);
		if (ascend > 0) {
			text += ", \u2197 " + RoadUtils.formatDistance(ascend, us); // Up-right arrow
		}
		if (descend > 0) {
			text += ", \u2198 " + RoadUtils.formatDistance(descend, us); // Down-right arrow
		}
		return text;
	}

	/** @see {@link RS#fromRawName(String)} */
	public RS getRS() {
		return RS.fromRawName(service);
	}

	public List<double[]> getRouteLow() {
		if (routeLow == null) {
			// The result is kept until setRouteLow replaces it; the 1500 tolerance is passed to
			// the reducer as is.
			routeLow = DouglasPeuckerReducer.reduceWithTolerance(route, 1500);
		}
		return routeLow;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public boolean hasRoutingExceptions() {
		for (Throwable err : errors) {
			// Only RoutingException and its subclasses count; other errors in the list are
			// ignored.
			if (err instanceof RoutingException) {
				return true;
			}
		}
		return false;
	}

	public boolean hasShapingPoints() {
		for (Waypoint wpt : waypoints) {
			// A shaping point is a VIA waypoint with shaping set; hasViaPoints below checks for
			// the opposite flag.
			if (wpt.type == Waypoint.Type.VIA && wpt.shaping) {
				return true;
			}
		}
		return false;
	}

	public boolean hasViaPoints() {
		for (Waypoint wpt : waypoints) {
			if (wpt.type == Waypoint.Type.VIA && !wpt.shaping) {
				return true;
			}
		}
		return false;
	}

	/** @return True if any waypoint after the start has a weight other than the global one */
	public boolean hasWeights(String globalWeight) {
		return hasWeights(globalWeight, false);
	}

	/** @return True if the path is 3D (has elevation values) */
	public boolean is3D() {
		// Only the first point is checked, so the whole route must be uniform; merge keeps it that
		// way by dropping elevation when it mixes 2D and 3D routes.
		return route != null && !route.isEmpty() && route.get(0).length == 3;
	}

	/**
	 * Appends rd after this road and returns a new road without changing either input; a null rd
	 * returns this itself. Since the join point appears in both roads, this road's last node and
	 * rd's first waypoint are dropped.
	 */
	public Road merge(Road rd) {
		if (rd == null) {
			return this;
		}
		Road combo = new Road();
		// The result takes its service from the second road, and so also the mergeVia setting that
		// its postProcess uses.
		combo.service = rd.service;
		if (is3D() == rd.is3D()) {
			combo.route.addAll(route);
			combo.route.addAll(rd.route);
		} else {
			// Mixed 2D and 3D route: keep only lat/lon so the whole route is uniform
			for (double[] wpt : route) {
				combo.route.add(new double[] {wpt[0], wpt[1]});
			}
			for (double[] wpt : rd.route) {
				combo.route.add(new double[] {wpt[0], wpt[1]});
			}
		}
		// Stops before this road's last node; rd's first node stands at the join instead.
		for (int n = 0; n < nodes.size() - 1; n++) {
			RoadNode nd = nodes.get(n);
			combo.nodes.add(nd.copy());
		}
		for (int n = 0; n < rd.nodes.size(); n++) {
			RoadNode nd = rd.nodes.get(n);
			// With mergeVia a VIA node is inserted at the join, at rd's first node's location and
			// shifted index; postProcess later folds it into the node after it.
			if (n == 0 && rd.getRS().mergeVia) {
				RoadNode via = new RoadNode();
				via.index = nd.index + route.size();
				via.location = nd.location;
				via.sign = Maneuver.VIA.sign;
				combo.nodes.add(via);
			}
			RoadNode copy = nd.copy();
			// Indexes shift by the first route's size because combo.route holds all of this route
			// first; for example index 3 in rd after a 10-point route becomes 13.
			copy.index += route.size();
			combo.nodes.add(copy);
		}
		combo.length = length + rd.length;
		combo.duration = duration + rd.duration;
		combo.ascend = ascend + rd.ascend;
		combo.descend = descend + rd.descend;
		// This road's waypoints become START and then VIA, including its last one, which becomes
		// the via at the join; heading is kept only for the start and weight only for the rest.
		for (int w = 0; w < waypoints.size(); w++) {
			Waypoint wpt = waypoints.get(w);
			Waypoint newwpt = new Waypoint(wpt.latitude, wpt.longitude, wpt.name, w > 0 && wpt.shaping);
			newwpt.type = w == 0 ? Waypoint.Type.START : Waypoint.Type.VIA;
			if (w == 0) {
				newwpt.heading = wpt.heading;
			}
			if (w > 0) {
				newwpt.weight = wpt.weight;
			}
			combo.waypoints.add(newwpt);
		}
		// Starts at 1 to skip rd's first waypoint, which duplicates the join; rd's last waypoint
		// becomes END and can never be shaping.
		for (int w = 1; w < rd.waypoints.size(); w++) {
			Waypoint wpt = rd.waypoints.get(w);
			Waypoint newwpt = new Waypoint(wpt.latitude, wpt.longitude, wpt.name, w < rd.waypoints.size() - 1 && wpt.shaping);
			newwpt.type = w == rd.waypoints.size() - 1 ? Waypoint.Type.END : Waypoint.Type.VIA;
			newwpt.weight = wpt.weight;
			combo.waypoints.add(newwpt);
		}
		for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
			List<RoadDetail> dets = new ArrayList<>();
			for (RoadDetail det : entry.getValue()) {
				dets.add(det.copy());
			}
			combo.details.put(entry.getKey(), dets);
		}
		for (Map.Entry<String, List<RoadDetail>> entry : rd.details.entrySet()) {
			List<RoadDetail> dets = combo.details.containsKey(entry.getKey()) ? combo.details.get(entry.getKey()) : new ArrayList<RoadDetail>();
			for (RoadDetail det : entry.getValue()) {
				RoadDetail copy = det.copy();
				// Detail ranges shift by the same offset as the nodes.
				copy.first += route.size();
				copy.last += route.size();
				dets.add(copy);
			}
			// A key present in both roads gets the second road's entries appended to the list
			// copied above.
			combo.details.put(entry.getKey(), dets);
		}
		combo.hints.putAll(hints);
		// When a key is in both roads, rd's hint wins.
		combo.hints.putAll(rd.hints);
		// Recomputes types, totals, stopovers and legs; the summed length and duration above are
		// kept, not rebuilt from the nodes.
		combo.postProcess();
		return combo;
	}

	public void postProcess() {
		postProcess(true, true);
	}

	public void setRouteLow(List<double[]> lowRoute) {
		this.routeLow = lowRoute;
	}

	public void setWaypoints(List<Waypoint> wpts) {
		waypoints.clear();
		for (Waypoint wpt : wpts) {
			// Replaces all previous waypoints with the copy() result of each given one, in order.
			waypoints.add(wpt.copy());
		}
	}

	/**
	 * Moves each waypoint linked to a node onto that node's location; postProcess makes the links,
	 * so it must run first.
	 */
	public void snapWaypoints() {
		for (RoadNode nd : nodes) {
			Waypoint wpt = nd.waypoint;
			if (wpt == null) {
				// Only waypoints are considered
				continue;
			}
			wpt.latitude = nd.location[0];
			wpt.longitude = nd.location[1];
		}
	}

	/**
	 * Cuts the road at the node linked to wpt (matched with equals) into two new roads that share
	 * that point. The first ends there with a destination node and the second starts there.
	 * Returns null when no node links to wpt, and returns this road in one slot when that node is
	 * the first or the last.
	 */
	public Road[] split(Waypoint wpt) {
		// Locate node
		int nidx = -1;
		for (int n = 0; n < nodes.size(); n++) {
			if (wpt.equals(nodes.get(n).waypoint)) {
				nidx = n;
				break;
			}
		}
		if (nidx == -1) {
			return null;
		} else if (nidx == 0) {
			// Can't split from the start (return just [null, original])
			return new Road[] {null, this};
		} else if (nidx == nodes.size() - 1) {
			// Can't split from the end (return just [original, null])
			return new Road[] {this, null};
		}
		RoadNode nd = nodes.get(nidx);
		Road rd1 = new Road();
		rd1.service = service;
		// Covers route points 0 to nd.index inclusive, so both halves contain the split point.
		rd1.route = route.subList(0, nd.index + 1);
		for (int n = 0; n < nidx; n++) {
			RoadNode copy = nodes.get(n);
			rd1.nodes.add(copy.copy());
		}
		RoadNode endnode = new RoadNode();
		endnode.index = nd.index;
		endnode.location = route.get(nd.index);
		endnode.sign = Maneuver.DESTINATION.sign;
		rd1.nodes.add(endnode);
		// Totals are summed from the copied nodes, not taken from this road's totals.
		for (RoadNode nd2 : rd1.nodes) {
			rd1.length += nd2.length;
			rd1.duration += nd2.duration;
		}
		// Waypoints before wpt keep their order; wpt itself is then added as END with its weight.
		int widx = waypoints.indexOf(wpt);
		for (int w = 0; w < widx; w++) {
			Waypoint wpt0 = waypoints.get(w);
			Waypoint newwpt = new Waypoint(wpt0.latitude, wpt0.longitude, wpt0.name, w > 0 && wpt0.shaping);
			newwpt.type = w == 0 ? Waypoint.Type.START : Waypoint.Type.VIA;
			if (w == 0) {
				newwpt.heading = wpt0.heading;
			}
			if (w > 0) {
				newwpt.weight = wpt0.weight;
			}
			rd1.waypoints.add(newwpt);
		}
		Waypoint endwpt = new Waypoint(wpt.latitude, wpt.longitude, wpt.name);
		endwpt.type = Waypoint.Type.END;
		endwpt.weight = wpt.weight;
		rd1.waypoints.add(endwpt);
		for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
			List<RoadDetail> dets = new ArrayList<>();
			for (RoadDetail det : entry.getValue()) {
				// Keeps only details that end at or before the split point; a detail spanning the
				// split lands in neither half, since rd2 keeps only those starting at or after it.
				if (det.last > nd.index) {
					continue;
				}
				dets.add(det.copy());
			}
			rd1.details.put(entry.getKey(), dets);
		}
		rd1.hints.putAll(hints);
		rd1.postProcess();
		Road rd2 = new Road();
		rd2.service = service;
		rd2.route = route.subList(nd.index, route.size());
		RoadNode startnode = new RoadNode();
		startnode.index = 0;
		startnode.location = route.get(nd.index);
		// With mergeVia the split node is the inserted VIA node, so the node after it supplies the
		// start node's length, duration, sign and street, and the loop below skips it.
		RoadNode nd2 = getRS().mergeVia ? nodes.get(nidx + 1) : nd;
		startnode.length = nd2.length;
		startnode.duration = nd2.duration;
		startnode.sign = nd2.sign;
		// A beeline start gets an empty street name.
		startnode.street = startnode.sign == Maneuver.BEELINE.sign.intValue() ? "" : nd2.street;
		rd2.nodes.add(startnode);
		for (int n = nidx + (getRS().mergeVia ? 2 : 1); n < nodes.size(); n++) {
			RoadNode copy = nodes.get(n).copy();
			// Indexes shift back so the split point is index 0 of rd2.route; for example index 25
			// with a split at 10 becomes 15.
			copy.index -= nd.index;
			rd2.nodes.add(copy);
		}
		for (RoadNode copy : rd2.nodes) {
			rd2.length += copy.length;
			rd2.duration += copy.duration;
		}
		Waypoint startwpt = new Waypoint(wpt.latitude, wpt.longitude, wpt.name);
		startwpt.type = Waypoint.Type.START;
		rd2.waypoints.add(startwpt);
		// Waypoints after wpt follow the new START; the last one becomes END and can never be
		// shaping.
		for (int w = widx + 1; w < waypoints.size(); w++) {
			Waypoint wpt0 = waypoints.get(w);
			Waypoint newwpt = new Waypoint(wpt0.latitude, wpt0.longitude, wpt0.name, w < waypoints.size() - 1 && wpt0.shaping);
			newwpt.type = w == waypoints.size() - 1 ? Waypoint.Type.END : Waypoint.Type.VIA;
			newwpt.weight = wpt0.weight;
			rd2.waypoints.add(newwpt);
		}
		for (Map.Entry<String, List<RoadDetail>> entry : details.entrySet()) {
			List<RoadDetail> dets = new ArrayList<>();
			for (RoadDetail det : entry.getValue()) {
				if (det.first < nd.index) {
					continue;
				}
				RoadDetail copy = det.copy();
				copy.first -= nd.index;
				copy.last -= nd.index;
				dets.add(copy);
			}
			rd2.details.put(entry.getKey(), dets);
		}
		rd2.hints.putAll(hints);
		rd2.postProcess();
		return new Road[] {rd1, rd2};
	}

	/**
	 * Matches by equals and updates the first equal waypoint in place; given waypoints with no
	 * match are ignored.
	 */
	public void updateWaypoints(List<Waypoint> wpts) {
		for (Waypoint wpt : wpts) {
			if (this.waypoints.contains(wpt)) {
				waypoints.get(waypoints.indexOf(wpt)).update(wpt);
			}
		}
	}

	/** @param start If true, compares the weights after the first via point with that of the first via point */
	public boolean hasWeights(String globalWeight, boolean start) {
		if (start) {
			if (waypoints.size() < 3) {
				return false;
			}
			// An empty weight counts as globalWeight; returns true as soon as any later waypoint's
			// effective weight differs from waypoint 1's.
			String wgt0 = !DefaultCoreUtils.isEmpty(waypoints.get(1).weight) ? waypoints.get(1).weight : globalWeight;
			for (int w = 2; w < waypoints.size(); w++) {
				Waypoint wpt = waypoints.get(w);
				String wgti = !DefaultCoreUtils.isEmpty(wpt.weight) ? wpt.weight : globalWeight;
				if (!wgti.equals(wgt0)) {
					return true;
				}
			}
			return false;
		} else {
			// Starts at 1, so the start waypoint's weight never counts.
			for (int w = 1; w < waypoints.size(); w++) {
				Waypoint wpt = waypoints.get(w);
				String wgt = !DefaultCoreUtils.isEmpty(wpt.weight) ? wpt.weight : globalWeight;
				if (!wgt.equals(globalWeight)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Looks waypoints up by position: index 0 for the first node, one more for each VIA node in
	 * order, and the last index for the end node, so waypoints must already be set and in route
	 * order. calcViaNeighbours decides whether neighbour distances pass over shaping points, and
	 * roR decides whether legs are rebuilt.
	 */
	public void postProcess(boolean calcViaNeighbours, boolean roR) {
		stopoverNodes.clear();
		RoadNode via = null;
		int widx = 0;
		for (int n = 0; n < nodes.size(); n++) {
			RoadNode nd = nodes.get(n);
			int theseWptIndex = -1;
			// Node 0 is always START, even if its maneuver is VIA; a VIA node takes the next via
			// number; the last node is END only when it is not a VIA.
			if (n == 0) {
				nd.type = RoadNode.Type.START;
				widx = 0;
				theseWptIndex = 0;
			} else if (nd.getManeuver() == Maneuver.VIA) {
				nd.type = RoadNode.Type.VIA;
				nd.viaIndex = ++widx;
				theseWptIndex = widx;
			} else if (n == nodes.size() - 1) {
				nd.type = RoadNode.Type.END;
				theseWptIndex = waypoints.size() - 1;
			}
			// Both sums are redone from scratch for every node, so this part is quadratic in the
			// node count.
			nd.totalDistance1 = nd.totalTime1 = 0;
			for (int n2 = 0; n2 < n; n2++) {
				RoadNode nd1 = nodes.get(n2);
				nd.totalDistance1 += nd1.length;
				nd.totalTime1 += nd1.duration;
			}
			// With node lengths 100, 200 and 50, node 1 gets totalDistance1 100, totalLength 300
			// and totalDistance2 250, the distance from its own start to the end.
			nd.totalLength = nd.totalDistance1 + nd.length;
			nd.totalDuration = nd.totalTime1 + nd.duration;
			nd.totalDistance2 = nd.totalTime2 = 0;
			for (int n2 = n; n2 < nodes.size(); n2++) {
				RoadNode nd1 = nodes.get(n2);
				nd.totalDistance2 += nd1.length;
				nd.totalTime2 += nd1.duration;
			}
			// The linked waypoint receives the node's cumulative values, which the neighbour step
			// below subtracts.
			if (theseWptIndex != -1) {
				Waypoint wpt = waypoints.get(theseWptIndex);
				nd.instructions = wpt.name;
				nd.shaping = wpt.shaping;
				nd.weight = wpt.weight;
				nd.waypoint = wpt;
				wpt.totalDistance1 = nd.totalDistance1;
				wpt.totalDistance2 = nd.totalDistance2;
				wpt.totalTime1 = nd.totalTime1;
				wpt.totalTime2 = nd.totalTime2;
			}
			// With mergeVia a VIA node is not kept itself; it is held in via and folded into the
			// next node.
			if (getRS().mergeVia && nd.getManeuver() == Maneuver.VIA) {
				via = nd;
				continue;
			} else if (!getRS().mergeVia && nd.getManeuver() == Maneuver.VIA && nd.shaping && !stopoverNodes.isEmpty()) {
				RoadNode prevStopNode = stopoverNodes.get(stopoverNodes.size() - 1);
				prevStopNode.length += nd.length;
				prevStopNode.totalLength += nd.length;
				prevStopNode.duration += nd.duration;
				prevStopNode.totalDuration += nd.duration;
				continue;
			}
			RoadNode newnd = nd.copy();
			if (via != null) {
				// A pending shaping via either folds a NONE or STRAIGHT node into the previous
				// stopover or keeps that node unchanged; both paths skip the add below.
				if (via.shaping) {
					if ((newnd.getManeuver() == Maneuver.NONE || newnd.getManeuver() == Maneuver.STRAIGHT) && !stopoverNodes.isEmpty()) {
						RoadNode prevStopNode = stopoverNodes.get(stopoverNodes.size() - 1);
						prevStopNode.length += newnd.length;
						prevStopNode.totalLength += newnd.length;
						prevStopNode.duration += newnd.duration;
						prevStopNode.totalDuration += newnd.duration;
						via = null;
					} else {
						via = null;
						stopoverNodes.add(newnd);
					}
					continue;
				} else {
					// A pending stop via turns the next node into the via stopover, which takes
					// the via's number, name, weight and waypoint; its maneuver becomes VIA only
					// if it had no turn of its own.
					newnd.type = RoadNode.Type.VIA;
					if (newnd.getManeuver() == Maneuver.NONE || newnd.getManeuver() == Maneuver.STRAIGHT) {
						newnd.maneuver = Maneuver.VIA;
					}
					newnd.viaIndex = via.viaIndex;
					newnd.instructions = via.instructions;
					newnd.weight = via.weight;
					newnd.waypoint = via.waypoint;
					via = null;
				}
			}
			stopoverNodes.add(newnd);
		}
		// Each non-shaping waypoint measures back to the nearest START or non-shaping VIA and
		// forward to the nearest non-shaping VIA or END, so shaping points are passed over and
		// keep zeros. Example: a start at 0, a shaping via at 300 and a stop via at 800 give the
		// stop via distance1 800.
		if (calcViaNeighbours) {
			for (int w = 0; w < waypoints.size(); w++) {
				Waypoint wpt = waypoints.get(w);
				wpt.time1 = wpt.time2 = wpt.distance1 = wpt.distance2 = 0;
				if (wpt.type == Waypoint.Type.VIA && wpt.shaping) {
					continue;
				}
				for (int i = w - 1; i >= 0; i--) {
					Waypoint prev = waypoints.get(i);
					if (prev.type == Waypoint.Type.VIA && !prev.shaping || prev.type == Waypoint.Type.START) {
						wpt.distance1 = wpt.totalDistance1 - prev.totalDistance1;
						wpt.time1 = wpt.totalTime1 - prev.totalTime1;
						break;
					}
				}
				for (int i = w + 1; i < waypoints.size(); i++) {
					Waypoint next = waypoints.get(i);
					if (next.type == Waypoint.Type.VIA && !next.shaping || next.type == Waypoint.Type.END) {
						// Both totals count the remaining distance to the end, so their difference
						// is the stretch from wpt to next.
						wpt.distance2 = wpt.totalDistance2 - next.totalDistance2;
						wpt.time2 = wpt.totalTime2 - next.totalTime2;
						break;
					}
				}
			}
		} else {
			// Otherwise each waypoint measures only to its direct neighbours, shaping or not.
			for (int w = 0; w < waypoints.size(); w++) {
				Waypoint wpt = waypoints.get(w);
				wpt.time1 = wpt.time2 = wpt.distance1 = wpt.distance2 = 0;
				if (w > 0) {
					Waypoint prev = waypoints.get(w - 1);
					wpt.distance1 = wpt.totalDistance1 - prev.totalDistance1;
					wpt.time1 = wpt.totalTime1 - prev.totalTime1;
				}
				if (w < waypoints.size() - 1) {
					Waypoint next = waypoints.get(w + 1);
					wpt.distance2 = wpt.totalDistance2 - next.totalDistance2;
					wpt.time2 = wpt.totalTime2 - next.totalTime2;
				}
			}
		}
		if (roR) {
			buildLegs();
		}
		// Reached only when every step above finished; an exception leaves the earlier status in
		// place.
		status = STATUS_OK;
	}

	public void createGpx(Writer writer, String dbName, String timestamp, boolean wpt, boolean rte, boolean trkpt, boolean legs, boolean details) throws IOException {
		RoadUtils.writeGpx(writer, dbName, timestamp, this, wpt, rte, trkpt, legs, details);
	}

	/**
	 * Splits the nodes into legs by matching each interior route point to its nearest node; the
	 * first and last points are skipped because legs already start at node 0 and end at the last
	 * node. k points give k - 1 legs for k of 2 or more, and one leg otherwise. These legs get
	 * totals only; their route lists are not filled here.
	 */
	public void buildLegs(final List<double[]> rtePoints) {
		legs.clear();
		int numrpt = rtePoints.size();
		int npt = nodes.size();
		int start = 0;
		for (int r = 1; r < numrpt - 1; r++) {
			double[] rpt = rtePoints.get(r);
			double closestNodeDistSq = -1;
			int closestNodeIndex = -1;
			for (int n = start; n < npt; n++) {
				RoadNode nd = nodes.get(n);
				double distSq = RoadUtils.distance(nd.location, rpt);
				// The strict comparison keeps the earliest node on a tie.
				if (closestNodeIndex == -1 || distSq < closestNodeDistSq) {
					closestNodeIndex = n;
					closestNodeDistSq = distSq;
				}
			}
			RoadLeg leg = new RoadLeg(start, closestNodeIndex, nodes);
			legs.add(leg);
			// The next search starts at the matched node, so consecutive legs share it and node
			// matches never decrease.
			start = closestNodeIndex;
		}
		RoadLeg leg = new RoadLeg(start, npt - 1, nodes);
		legs.add(leg);
	}

}
