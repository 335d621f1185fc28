/*
 * Per-step steering: generate a seek curve, which may throw LostException, then pass it to steer
 * to get the step's Steer; getPathFollow exposes the route state used for progress.
 */
package inferno.sim.steering;

import inferno.geom.SeekCurve;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.function.Predicate;

public interface ISteeringBehavior {

	double getTimeLimit(KB curKB, OccAgent occAgent);

	void doorCrossed(double time, OccAgent occAgent, DoorQueue queue);

	PathFollow getPathFollow(OccAgent occAgent);

	SeekCurve generateSeekCurve(KB curKB, OccAgent occAgent) throws LostException;

	Steer steer(KB curKB, OccAgent occAgent, SeekCurve curve, Predicate<OccAgent> occFilter);
}
