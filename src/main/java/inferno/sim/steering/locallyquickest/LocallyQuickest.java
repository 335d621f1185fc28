/*
 * Plans one door at a time: in a target room it returns a virtual seek at the agent's spot;
 * otherwise it scores each open door of the current room that has some route onward and seeks the
 * centre of the best. The score adds the estimated walk to the door, the estimated queue wait
 * there, and the walk from that door to a target over RoomTarget's door-to-door distance. Crossing
 * a door clears the estimate's memory, so the next room is judged afresh.
 */
package inferno.sim.steering.locallyquickest;

import inferno.data2.ANode;
import inferno.data2.TriPoint;
import inferno.data2.WingedEdge;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.IPathPlanner;
import inferno.sim.steering.LostException;
import inferno.sim.steering.Seek;

import java.util.function.Predicate;

/**
 * Leads the agent through the door of its room that is quickest to reach, pass and go on from.
 */
public class LocallyQuickest implements IPathPlanner {

	private static final long serialVersionUID = 1L;

	private final LocalTimeEstimate d_estimate;
	private final RoomTarget d_target;

	public LocallyQuickest(OccAgent occAgent, LocalTimeEstimate estimate, RoomTarget target) {
		d_estimate = estimate;
		d_target = target;
	}

	@Override
	public void doorCrossed(double time, OccAgent occAgent, DoorQueue queue) {
		d_estimate.clearAllMemory();
	}

	/** A virtual seek in a target room; else the open door, leading on to a target, of least time. */
	@Override
	public Seek getSeek(KB kb, OccAgent occAgent) throws LostException {
		ANode room = occAgent.getOcc().curNode;
		if (d_target.isTarget(room))
			return new Seek(occAgent.getLoc(), 0, room);
		Predicate<WingedEdge> open = getTransientEdgeFilter(kb, occAgent);
		WingedEdge best = null;
		double bestTime = Double.POSITIVE_INFINITY, bestOnward = 0;
		for (WingedEdge door : room.getDoorEdges()) {
			if (!open.test(door))
				continue;
			double onward = d_target.getDistance(door, room);
			// Doors with no reachable target beyond them are skipped rather than scored as
			// infinite.
			if (Double.isInfinite(onward))
				continue;
			double dist = occAgent.getPos().distance(door.data.center);
			double time = d_estimate.getTravelTime(kb, occAgent, dist)
					+ d_estimate.getQueueTime(kb, occAgent, door, door.getDirOutOf(room), dist, dist,
							Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY)
					+ d_estimate.getTravelTime(kb, occAgent, onward);
			// Strict <, so ties keep the earlier door, while a null best lets the first scored
			// door in even with an infinite time.
			if (best == null || time < bestTime) {
				best = door;
				bestTime = time;
				bestOnward = onward;
			}
		}
		if (best == null)
			throw new LostException();
		return new Seek(new TriPoint(best.data, best.data.center), bestOnward, null);
	}
}
