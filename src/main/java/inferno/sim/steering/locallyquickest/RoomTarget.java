// Plain stand-in for the simulator's route distances: straight legs between door points.
package inferno.sim.steering.locallyquickest;

import inferno.data2.ANode;
import inferno.data2.WingedEdge;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * The rooms a planner leads to.
 */
public class RoomTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The caller's collection is stored by reference, so later changes to it affect isTarget.
	 */
	private final Collection<ANode> d_rooms;

	public RoomTarget(Collection<ANode> rooms) {
		d_rooms = rooms;
	}

	public boolean isTarget(ANode room) {
		return d_rooms.contains(room);
	}

	/**
	 * The shortest distance from the door, leaving the room, through door points to a target
	 * room; +infinity when none is reached.
	 */
	public double getDistance(WingedEdge door, ANode from) {
		// A Dijkstra-style search over doors, ordered by the distance so far.
		PriorityQueue<Step> open = new PriorityQueue<>(Comparator.comparingDouble(Step::dist));
		Set<WingedEdge> done = new HashSet<>();
		// Starts beyond the door at distance 0, leaving the walk to the door itself to the caller.
		open.add(new Step(door, door.getOtherRoom(from), 0));
		while (!open.isEmpty()) {
			Step step = open.poll();
			// Checked before the door is marked done, so the first target polled gives the least
			// distance, and a door leading straight into a target returns 0.
			if (isTarget(step.room()))
				return step.dist();
			// A door may be queued several times; only its first and shortest poll is expanded.
			if (!done.add(step.door()))
				continue;
			// The door just used is already done and is skipped; each leg is the straight distance
			// between door centres, so reaching a target through a second door 4 away gives 4.
			for (WingedEdge next : step.room().getDoorEdges())
				if (!done.contains(next))
					open.add(new Step(next, next.getOtherRoom(step.room()),
							step.dist() + step.door().data.center.distance(next.data.center)));
		}
		return Double.POSITIVE_INFINITY;
	}

	/** Through door, into room, dist from the first door. */
	private record Step(WingedEdge door, ANode room, double dist) {
	}
}
