/*
 * Keeps idle wandering inside a set of rooms: while the agent's current room is one of them, it
 * defers to the wrapped calculator. Otherwise it asks the planner for its next seek and builds a
 * straight, wall-sliding curve from the agent to that point, filtered by the doors open now. The
 * planner is asked afresh on every call made outside the rooms, and any LostException from it
 * passes to the caller.
 */
package inferno.sim.steering.inverse;

import inferno.data2.ANode;
import inferno.geom.SeekCurve;
import inferno.geom.Util;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.IPathPlanner;
import inferno.sim.steering.LostException;

import java.util.Collection;

import thunderheadeng.geometry.LineSeg3D;

/**
 * The sub seek's curve while the agent is in one of the rooms, else a curve toward the planner's
 * seek back into them.
 */
public class WanderRoomSafe extends ASeek {

	private static final long serialVersionUID = 1L;

	private final ASeek d_sub;
	private final Collection<ANode> d_rooms;
	private final IPathPlanner d_planner;

	public WanderRoomSafe(ASeek sub, Collection<ANode> rooms, IPathPlanner planner) {
		d_sub = sub;
		d_rooms = rooms;
		d_planner = planner;
	}

	@Override
	public SeekCurve generateSeekCurve(KB kb, OccAgent occAgent) throws LostException {
		if (d_rooms.contains(occAgent.getOcc().curNode))
			return d_sub.generateSeekCurve(kb, occAgent);
		LineSeg3D back = new LineSeg3D(occAgent.getPos(), d_planner.getSeek(kb, occAgent).getPoint().p);
		return Util.generateSeekCurve(kb, occAgent, back, true, d_planner.getTransientEdgeFilter(kb, occAgent));
	}
}
