/*
 * A stretch of a road between two node positions, with length and duration summed from the nodes
 * and, after postProcess, the route points it covers.
 */
package gr.cydetro.rest.model;

import java.util.ArrayList;
import java.util.List;

public class RoadLeg {

	public double length = 0;
	public double duration = 0;

	public int startNodeIndex = 0;
	public int endNodeIndex = 0;

	public final List<double[]> route = new ArrayList<>();

	public RoadLeg() { }

	public RoadNode getEndNode(Road r) {
		return r.nodes.get(endNodeIndex);
	}

	public Waypoint getEndWaypoint(Road r) {
		return getEndNode(r).waypoint;
	}

	public RoadNode getStartNode(Road r) {
		return r.nodes.get(startNodeIndex);
	}

	public Waypoint getStartWaypoint(Road r) {
		return getStartNode(r).waypoint;
	}

	/** Copies the road's route points from the start node to the end node */
	public void postProcess(Road r) {
		route.clear();
		RoadNode start = getStartNode(r);
		RoadNode end = getEndNode(r);
		// Node index values are route positions, and both ends are included.
		for (int i = start.index; i <= end.index; i++) {
			double[] pt = r.route.get(i);
			route.add(pt);
		}
	}

	public RoadLeg(int start, int end, List<RoadNode> nodes) {
		this.startNodeIndex = start;
		this.endNodeIndex = end;
		duration = 0;
		length = 0;
		// The end node is excluded, since its length and duration belong to the next leg; with
		// node lengths 10, 20 and 30, the leg 0..2 totals 30.
		for (int n = start; n < end; n++) {
			RoadNode nd = nodes.get(n);
			length += nd.length;
			duration += nd.duration;
		}
	}

}
