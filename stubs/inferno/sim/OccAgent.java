// Plain stand-in for the simulator's part: the agent that moves an occupant.
package inferno.sim;

import inferno.data2.OccPriority;
import inferno.data2.Occupant;
import inferno.data2.TriPoint;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.PathFollow;

import java.io.Serializable;
import java.util.Optional;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class OccAgent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Crowd density, persons/m^2, up to which the occupant walks at its free speed. */
	private static final double FREE_DENSITY = 0.54;
	private static final double DENSITY_SLOWDOWN = 0.266;

	private final Occupant d_occ;
	private ISteeringBehavior d_steering;
	private AssistedEvacClientAgent d_clientModule;

	public OccAgent(Occupant occ) {
		d_occ = occ;
	}

	public Occupant getOcc() {
		return d_occ;
	}

	public Point3d getPos() {
		return d_occ.loc;
	}

	public TriPoint getLoc() {
		return new TriPoint(d_occ.tri, d_occ.loc);
	}

	public double getRadius() {
		return d_occ.radius;
	}

	public Circle getCollisionShape() {
		return new Circle(d_occ.radius);
	}

	public double getMaxStartAccel(KB kb) {
		return d_occ.startAccel;
	}

	public OccPriority getPriority(KB kb) {
		return d_occ.priority;
	}

	/** The path follow of the current steering behaviour, null with none. */
	public PathFollow getPathFollow() {
		return d_steering == null ? null : d_steering.getPathFollow(this);
	}

	public void setSteeringBehavior(ISteeringBehavior steering) {
		d_steering = steering;
	}

	public Optional<AssistedEvacClientAgent> getAssistedEvacClientModule() {
		return Optional.ofNullable(d_clientModule);
	}

	public void setAssistedEvacClientModule(AssistedEvacClientAgent module) {
		d_clientModule = module;
	}

	/** The occupant's free speed; dir may be null. */
	public static double getMaxVel(KB kb, Occupant occ, Vector3d dir) {
		return occ.maxVel;
	}

	/** The SFPE rule: the free speed up to 0.54 persons/m^2, slower above it, never below 0. */
	public static double getMaxVel(KB kb, Occupant occ, double density, Vector3d dir) {
		if (density <= FREE_DENSITY)
			return occ.maxVel;
		double factor = (1 - DENSITY_SLOWDOWN * density) / (1 - DENSITY_SLOWDOWN * FREE_DENSITY);
		return occ.maxVel * Math.max(0, factor);
	}

	/** Time to cover dist starting at v0 and accelerating at accel up to vMax. */
	public static double calcTravelTime(double v0, double vMax, double accel, double dist) {
		if (v0 >= vMax)
			return dist / vMax;
		double accelTime = (vMax - v0) / accel;
		double accelDist = (v0 + vMax) / 2 * accelTime;
		if (dist <= accelDist)
			return (Math.sqrt(v0 * v0 + 2 * accel * dist) - v0) / accel;
		return accelTime + (dist - accelDist) / vMax;
	}

	/** A circle of the occupant's radius. */
	public static class Circle {

		private final double d_radius;

		public Circle(double radius) {
			d_radius = radius;
		}

		public double getEnclosingRadius() {
			return d_radius;
		}
	}
}
