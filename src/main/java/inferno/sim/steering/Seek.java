/*
 * Immutable result of a planner: the next point, the distance left after it and, when the agent
 * already stands in a target room, that room, which marks the seek as virtual.
 */
package inferno.sim.steering;

import inferno.data2.ANode;
import inferno.data2.TriPoint;

import java.io.Serializable;

/**
 * Where a planner sends the agent next.
 */
public class Seek implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TriPoint d_point;
	private final double d_distanceOn;
	private final ANode d_virtualIn;

	/**
	 * @param distanceOn distance from the point on to the destination
	 * @param virtualIn the target room the agent stands in, null when there is a point to head for
	 */
	public Seek(TriPoint point, double distanceOn, ANode virtualIn) {
		d_point = point;
		d_distanceOn = distanceOn;
		d_virtualIn = virtualIn;
	}

	public TriPoint getPoint() {
		return d_point;
	}

	public double getDistanceOn() {
		return d_distanceOn;
	}

	/** True when there is no point to head for from that node. */
	public boolean isVirtual(ANode node) {
		// An identity comparison; a null node with a null virtualIn still gives false because of
		// the null check.
		return d_virtualIn != null && d_virtualIn == node;
	}
}
