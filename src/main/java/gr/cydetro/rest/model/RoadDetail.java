/*
 * Marks a value over route positions first to last, where -1 means the bound is unset; copy lets
 * Road shift ranges.
 */
package gr.cydetro.rest.model;

public class RoadDetail {

	public int first = -1;
	public int last = -1;
	public Object value = null;

	public RoadDetail() { }

	RoadDetail copy() {
		return new RoadDetail(this);
	}

	public int getLength() {
		return last - first;
	}

	@Override
	public String toString() {
		return value + " [" + first + ", " + last + "]";
	}

	private RoadDetail(RoadDetail old) {
		this.first = old.first;
		this.last = old.last;
		this.value = old.value;
	}

}
