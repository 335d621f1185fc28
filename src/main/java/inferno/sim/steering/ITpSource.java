/*
 * Callers such as PointGoal call getTriPoint every time rather than keeping the result.
 */
package inferno.sim.steering;

import inferno.data2.TriPoint;

import java.io.Serializable;

/**
 * Gives a point, read afresh at each call, so it may move.
 */
public interface ITpSource extends Serializable {

	TriPoint getTriPoint();
}
