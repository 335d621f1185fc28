/*
 * Creates the seek steering behaviour, and derives a heading for an agent that is already at its
 * seek point.
 */
package inferno.sim.steering;

import inferno.data2.Tri;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.simple.MoveToGoal;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class SteerUtil {

	private SteerUtil() {
	}

	/** The project's one steering behaviour, on that planner. */
	public static ISteeringBehavior newSeekSteer(KB kb, OccAgent occAgent, IPathPlanner planner) {
		// Always a MoveToGoal on the given planner.
		return new MoveToGoal(kb, occAgent, planner);
	}

	/**
	 * For an agent standing on the seek point: the unit direction from the centre of its room on
	 * through the seek point.
	 */
	public static Vector3d getPredictDir(KB kb, OccAgent occAgent, PathFollow pathFollow) {
		Point3d roomCenter = new Point3d();
		for (Tri tri : occAgent.getOcc().curNode.getMesh())
			roomCenter.add(tri.center);
		// An unweighted mean of the triangle centres; an empty mesh scales by infinity and gives
		// NaN coordinates.
		roomCenter.scale(1.0 / occAgent.getOcc().curNode.getMesh().size());
		Vector3d dir = new Vector3d();
		dir.sub(pathFollow.getSeekPt().p, roomCenter);
		// Falls back to +x when the seek point is the centre itself, so normalize never divides by
		// zero; a centre at (0, 0) with the seek at (3, 4) gives (0.6, 0.8).
		if (dir.lengthSquared() == 0)
			dir.set(1, 0, 0);
		dir.normalize();
		return dir;
	}
}
