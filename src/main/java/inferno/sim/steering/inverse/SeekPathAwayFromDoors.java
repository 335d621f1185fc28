// Plain stand-in for the simulator's idle seek away from doors, kept to its small rule.
package inferno.sim.steering.inverse;

import inferno.data2.Tri;
import inferno.data2.WingedEdge;
import inferno.geom.SeekCurve;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import javax.vecmath.Point3d;

/**
 * Seeks the centre of the agent's room that lies farthest from the room's doors or, with
 * retrieveOld, the spot the agent holds: where it stood when this was made.
 */
public class SeekPathAwayFromDoors extends ASeek {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction, so every call heads to the same point even after the agent changes
	 * room.
	 */
	private final Point3d d_target;

	public SeekPathAwayFromDoors(KB kb, OccAgent occAgent, boolean retrieveOld) {
		if (retrieveOld) {
			// Copied, so later moves of the agent do not shift the target.
			d_target = new Point3d(occAgent.getPos());
			return;
		}
		Tri farthest = null;
		double farthestDist = -1;
		for (Tri tri : occAgent.getOcc().curNode.getMesh()) {
			// With no door edges every distance stays infinite, and the first triangle wins
			// because the later ones tie.
			double doorDist = Double.POSITIVE_INFINITY;
			for (WingedEdge door : occAgent.getOcc().curNode.getDoorEdges())
				doorDist = Math.min(doorDist, tri.center.distance(door.data.center));
			// Strict >, so ties keep the earlier triangle in mesh order; triangles 2 and 5 from
			// their nearest doors pick the second.
			if (doorDist > farthestDist) {
				farthest = tri;
				farthestDist = doorDist;
			}
		}
		// Requires a non-empty mesh, because with none farthest is still null here.
		d_target = new Point3d(farthest.center);
	}

	@Override
	public SeekCurve generateSeekCurve(KB kb, OccAgent occAgent) {
		return idleCurveTo(occAgent, d_target);
	}
}
