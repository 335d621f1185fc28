// Plain stand-in for the simulator's idle wandering, kept to its small rule.
package inferno.sim.steering.inverse;

import inferno.data2.ANode;
import inferno.data2.Tri;
import inferno.geom.SeekCurve;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wanders through the centres of the rooms' triangles in turn, moving on to the next once the
 * agent is within its radius of the current one.
 */
public class WanderRoom extends ASeek {

	private static final long serialVersionUID = 1L;

	private final Collection<ANode> d_rooms;
	/**
	 * Triangles of all the rooms in iteration order, fixed at construction, so later changes to
	 * the meshes are not seen.
	 */
	private final List<Tri> d_tris = new ArrayList<>();
	/**
	 * Index into d_tris, starting at 0 and wrapping around.
	 */
	private int d_current;

	public WanderRoom(KB kb, OccAgent occAgent, Collection<ANode> rooms) {
		d_rooms = rooms;
		// The rooms need at least one triangle in total, or the first generateSeekCurve call fails
		// on get(0).
		for (ANode room : rooms)
			d_tris.addAll(room.getMesh());
	}

	public Collection<ANode> getRooms() {
		return d_rooms;
	}

	@Override
	public SeekCurve generateSeekCurve(KB kb, OccAgent occAgent) {
		// Advances at most one triangle per call, with the radius inclusive; with 3 triangles,
		// index 2 wraps to 0.
		if (occAgent.getPos().distance(d_tris.get(d_current).center) <= occAgent.getRadius())
			d_current = (d_current + 1) % d_tris.size();
		// The target is read after the advance, so the agent heads for the next centre as soon as
		// it arrives at the current one.
		return idleCurveTo(occAgent, d_tris.get(d_current).center);
	}
}
