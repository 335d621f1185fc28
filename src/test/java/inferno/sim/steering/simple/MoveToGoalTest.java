/*
 * Tests the MoveToGoal steering that a RoomGoal toward the exit yields for an agent at (1, 1) in
 * the hall, with one door at (5, 1). The door is added in the constructor before the goal begins,
 * so planning sees it. Cases cover full-speed seeking, slopes, standing on the seek point and
 * wandering in the target room.
 */
package inferno.sim.steering.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inferno.World;
import inferno.data2.ANode;
import inferno.data2.Tri;
import inferno.data2.ai.RoomGoal;
import inferno.geom.SeekCurve;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.LostException;
import inferno.sim.steering.Steer;
import inferno.sim.steering.inverse.WanderRoom;

import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import org.junit.Test;

public class MoveToGoalTest {

	private final KB d_kb = new KB();
	private final ANode d_hall = World.room(20, 0, 1, 0, 6);
	private final ANode d_exit = World.room(20, 10, 0, 10, 6);
	private final OccAgent d_occ = World.agent(d_hall, 1, 1);
	private final MoveToGoal d_steering;

	public MoveToGoalTest() {
		World.door(d_hall, d_exit, 5, 1, 1.0);
		d_steering = (MoveToGoal) new RoomGoal(Set.of(d_exit)).begin(d_kb, d_occ).generateSteeringBehavior(d_kb, d_occ);
	}

	private Vector3d steer() throws LostException {
		return d_steering.steer(d_kb, d_occ, d_steering.generateSeekCurve(d_kb, d_occ), null).vel;
	}

	@Test
	public void steersStraightForTheDoorAtFullSpeed() throws LostException {
		SeekCurve curve = d_steering.generateSeekCurve(d_kb, d_occ);
		assertTrue(curve.seeksTarget);
		Steer steer = d_steering.steer(d_kb, d_occ, curve, null);
		// The agent heads straight along +x toward the door at the free speed of 1.19, with no
		// neighbours since it is alone.
		assertEquals(new Vector3d(1.19, 0, 0), steer.vel);
		assertEquals(0, steer.neighbours.length);
		assertTrue(steer.accepts.test(World.agent(d_exit, 10, 0)));
	}

	@Test
	public void climbsWithASlopedFloor() throws LostException {
		d_occ.getOcc().tri = new Tri(d_hall, new Point3d(1, 1, 0), new Vector4d(0.5, 0, -1, 0));
		// The plane 0.5 x - z = 0 is the floor z = 0.5 x, so 1.19 m/s in x climbs 0.595 m/s while
		// the horizontal speed stays full.
		assertEquals(new Vector3d(1.19, 0, 0.595), steer());
	}

	@Test
	public void goesOnThroughTheSeekPointWhenStandingOnIt() throws LostException {
		d_occ.getOcc().loc.set(5, 1, 0);
		// on from the hall's centre (0, 3.5) through the door (5, 1)
		Vector3d expected = new Vector3d(5, -2.5, 0);
		expected.normalize();
		expected.scale(1.19);
		assertTrue(expected.epsilonEquals(steer(), 1e-9));
	}

	@Test
	public void wandersTheTargetRoomOnOneWanderRoom() throws LostException {
		World.place(d_occ, d_exit, 9, 3);
		SeekCurve curve = d_steering.generateSeekCurve(d_kb, d_occ);
		// Inside the target room there is no target to seek, and from (9, 3) the wander heads to
		// (10, 0).
		assertFalse(curve.seeksTarget);
		assertEquals(new Vector3d(1, -3, 0), curve.curve.getTangent(0));
		WanderRoom wander = d_steering.getCurrentRoomWander(d_kb, d_occ);
		// At (10, 0) the wander moves on to (10, 6), and the same WanderRoom instance serves both
		// calls.
		d_occ.getOcc().loc.set(10, 0, 0);
		assertEquals(new Vector3d(0, 6, 0), d_steering.generateSeekCurve(d_kb, d_occ).curve.getTangent(0));
		assertSame(wander, d_steering.getCurrentRoomWander(d_kb, d_occ));
	}
}
