/*
 * Route source for a PathFollow: getSeek gives the next point and the distance left beyond it, or
 * throws LostException, and doorCrossed lets planners that keep state reset.
 */
package inferno.sim.steering;

import inferno.data2.WingedEdge;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.function.Predicate;

public interface IPathPlanner extends Serializable {

	void doorCrossed(double time, OccAgent occAgent, DoorQueue queue);

	/** The agent's next seek. */
	Seek getSeek(KB kb, OccAgent occAgent) throws LostException;

	/** Edges whose door is not closed to the agent. */
	default Predicate<WingedEdge> getTransientEdgeFilter(KB kb, OccAgent occAgent) {
		// Reads each door's closed state when the predicate is tested; the predicate captures kb
		// and the agent.
		return edge -> !edge.data.node.isClosed(kb, occAgent);
	}
}
