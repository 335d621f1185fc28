/*
 * Holds the planner and the last seek it gave. planPath must run before getSeekPt, which
 * dereferences the seek, whereas getRemainingDistance copes with the state before any plan.
 */
package inferno.sim.steering;

import inferno.data2.TriPoint;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;

/**
 * Follows the seeks its planner gives.
 */
public class PathFollow implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IPathPlanner d_planner;
	private Seek d_seek;

	/**
	 * kb and occAgent are not read, and no seek is fetched until planPath runs.
	 */
	public PathFollow(KB kb, OccAgent occAgent, IPathPlanner planner) {
		d_planner = planner;
	}

	public IPathPlanner getPathPlanner() {
		return d_planner;
	}

	public void planPath(KB kb, OccAgent occAgent) throws LostException {
		// A LostException from the planner leaves the previous seek in place.
		d_seek = d_planner.getSeek(kb, occAgent);
	}

	public Seek getSeek() {
		return d_seek;
	}

	public TriPoint getSeekPt() {
		return d_seek.getPoint();
	}

	/**
	 * The seek's distance on, plus the agent's distance to the seek point when fromAgent;
	 * +infinity before any plan.
	 */
	public double getRemainingDistance(OccAgent occAgent, boolean fromAgent) {
		if (d_seek == null)
			return Double.POSITIVE_INFINITY;
		// For example, an agent 3 from the seek point with a distanceOn of 7 gives 10, or 7 when
		// fromAgent is false.
		double toSeek = fromAgent ? occAgent.getPos().distance(d_seek.getPoint().p) : 0;
		return toSeek + d_seek.getDistanceOn();
	}

	public boolean isCloseToDestination(OccAgent occAgent, double maxDist) {
		// Inclusive, and always false before a plan, since +infinity exceeds any finite maxDist.
		return getRemainingDistance(occAgent, true) <= maxDist;
	}
}
