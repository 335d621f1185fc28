// Plain stand-in for the simulator's seek curves in generateSeekCurve; the other members are whole.
package inferno.geom;

import inferno.data2.WingedEdge;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.function.Predicate;

import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import thunderheadeng.geometry.LineSeg3D;

/**
 * Static helpers for target seek curves, checks on vector components and projection onto a plane.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Plain stand-in for the simulator's seek curve: straight along seekEdge, as bending around
	 * walls is the simulator's.
	 */
	public static SeekCurve generateSeekCurve(KB kb, OccAgent occ, LineSeg3D seekEdge, boolean wallSlider,
			Predicate<WingedEdge> filter) {
		// Always marks the curve as seeking a target, so WanderRoomSafe's way back counts as
		// target seeking; kb and occ are not read.
		return new SeekCurve(seekEdge, wallSlider, filter, true);
	}

	/** Every component finite. */
	public static boolean isValid(Vector3d v) {
		// NaN and either infinity both fail.
		return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
	}

	/** Sets only v.z, so that v lies in the plane a x + b y + c z + d = 0. */
	public static void projectAlongZEq(Vector4d plane, Vector3d v) {
		// Divides by plane.z, so a z coefficient of 0 gives an infinite or NaN z; with plane (1,
		// 0, 1, 0) and v.x = 2, v.z becomes -2.
		v.z = -(plane.x * v.x + plane.y * v.y) / plane.z;
	}
}
