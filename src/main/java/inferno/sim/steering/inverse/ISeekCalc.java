/*
 * Curve source an idle occupant follows; it may be called repeatedly, and implementations such as
 * WanderRoom change their state on each call.
 */
package inferno.sim.steering.inverse;

import inferno.geom.SeekCurve;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.LostException;

import java.io.Serializable;

/**
 * Gives the curve an idle agent seeks along.
 */
public interface ISeekCalc extends Serializable {

	SeekCurve generateSeekCurve(KB kb, OccAgent occAgent) throws LostException;
}
