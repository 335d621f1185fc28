/*
 * Base for idle seek calculators, giving them a helper that builds a straight curve.
 */
package inferno.sim.steering.inverse;

import inferno.geom.SeekCurve;
import inferno.sim.OccAgent;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.LineSeg3D;
import thunderheadeng.util.Filters;

public abstract class ASeek implements ISeekCalc {

	private static final long serialVersionUID = 1L;

	/** A straight idle curve from the agent to the point. */
	protected static SeekCurve idleCurveTo(OccAgent occAgent, Point3d target) {
		// Wall sliding on, every edge accepted and seeksTarget false; the curve starts at the
		// agent's position at the time of the call.
		return new SeekCurve(new LineSeg3D(occAgent.getPos(), target), true, Filters.acceptAll(), false);
	}
}
