/*
 * A value bundle handed from seek calculation to steering: the curve to follow, whether the agent
 * may slide along walls, a filter on which edges the path may pass for now, and whether the step
 * heads for a target or only idles. ASeek builds idle curves with seeksTarget false, and
 * Util.generateSeekCurve builds target curves.
 */
package inferno.geom;

import inferno.data2.WingedEdge;

import java.io.Serializable;
import java.util.function.Predicate;

import thunderheadeng.geometry.IParametric3D;

/**
 * The curve an agent seeks along this step.
 */
public class SeekCurve implements Serializable {

	private static final long serialVersionUID = 1L;

	public final IParametric3D curve;
	public final boolean wallSlider;
	public final Predicate<WingedEdge> transientPathFilter;
	/** True for a curve that seeks the path's target, false for idle wandering. */
	public final boolean seeksTarget;

	public SeekCurve(IParametric3D curve, boolean wallSlider, Predicate<WingedEdge> transientPathFilter,
			boolean seeksTarget) {
		this.curve = curve;
		this.wallSlider = wallSlider;
		this.transientPathFilter = transientPathFilter;
		this.seeksTarget = seeksTarget;
	}
}
