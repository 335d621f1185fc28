/*
 * Carries one step's steering result: actual and desired velocity, priority, speed factor, which
 * agents it accepts and the neighbours considered. The fields are final, but the vectors and the
 * array are stored by reference, so later changes to those objects show here; World.step moves the
 * agent by vel.
 */
package inferno.sim.steering;

import inferno.data2.OccPriority;
import inferno.sim.OccAgent;

import java.util.function.Predicate;

import javax.vecmath.Vector3d;

/**
 * A steering behaviour's answer for one step.
 */
public class Steer {

	public final Object source;
	public final Vector3d vel;
	public final Vector3d desiredVel;
	public final OccPriority priority;
	public final double speedFactor;
	public final Predicate<OccAgent> accepts;
	public final OccAgent[] neighbours;

	public Steer(Object source, Vector3d vel, Vector3d desiredVel, OccPriority priority, double speedFactor,
			Predicate<OccAgent> accepts, OccAgent[] neighbours) {
		this.source = source;
		this.vel = vel;
		this.desiredVel = desiredVel;
		this.priority = priority;
		this.speedFactor = speedFactor;
		this.accepts = accepts;
		this.neighbours = neighbours;
	}
}
