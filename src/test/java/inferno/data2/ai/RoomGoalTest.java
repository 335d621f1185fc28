/*
 * Tests RoomGoal with a hall and an exit joined by doors at (5, 1) and (5, 8), with the agent
 * starting at (1, 1) in the hall. Both helpers call begin again on each call and read either the
 * door the planned steering seeks or the start direction of the idle seek curve. Cases cover door
 * choice under queueing, routing, LostException, reached and contained checks, idle seeking and
 * progress notes.
 */
package inferno.data2.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import inferno.World;
import inferno.data2.ANode;
import inferno.data2.WingedEdge;
import inferno.geom.SeekCurve;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.path.DoorQueueEstimate.OccQueue;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.LostException;
import inferno.sim.steering.inverse.ISeekCalc;

import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class RoomGoalTest
{
  private final KB d_kb = new KB();
  private final ANode d_hall = World.room(20, 0, 1, 0, 6);
  private final ANode d_exit = World.room(20, 10, 0, 10, 6);
  private final WingedEdge d_near = World.door(d_hall, d_exit, 5, 1, 1.0);
  private final WingedEdge d_far = World.door(d_hall, d_exit, 5, 8, 1.0);
  private final OccAgent d_occ = World.agent(d_hall, 1, 1);

  /** The door the agent's steering heads for after planning. */
  private Point3d plannedDoor(RoomGoal goal) throws LostException
  {
    ISteeringBehavior steering = goal.begin(d_kb, d_occ).generateSteeringBehavior(d_kb, d_occ);
    steering.generateSeekCurve(d_kb, d_occ);
    return steering.getPathFollow(d_occ).getSeekPt().p;
  }

  private Vector3d idleDir(RoomGoal goal) throws LostException
  {
    // In these tests the tangent at 0 is the unnormalised offset from the agent to its target: (9,
    // 3) to (10, 6) gives (1, 3, 0).
    return goal.begin(d_kb, d_occ).getIdleSeek(d_kb, d_occ).generateSeekCurve(d_kb, d_occ).curve.getTangent(0);
  }

  @Test
  public void headsForTheQuickerDoor() throws LostException
  {
    RoomGoal goal = new RoomGoal(Set.of(d_exit));
    // With empty queues the near door is 4 m away and the far one about 8.1 m.
    assertEquals(d_near.data.center, plannedDoor(goal));
    // Ten occupants waiting 0.5 m from the near door, heading out of the hall, make the far door
    // the quicker one.
    OccQueue queue = d_kb.getPathEstimates().getQueue(d_near).getQueue(d_near.getDirOutOf(d_hall));
    for (int i = 0; i < 10; i++)
      queue.add(World.agent(d_hall, 4.5, 1), 0.5, true);
    assertEquals(d_far.data.center, plannedDoor(goal));
  }

  @Test
  public void routesThroughRoomsOrIsLost() throws LostException
  {
    ANode third = World.room(20, 20, 0);
    World.door(d_exit, third, 15, 0, 1.0);
    assertEquals(d_near.data.center, plannedDoor(new RoomGoal(Set.of(third))));
    // The third room is reached only through the exit, so with both hall doors closed planning
    // throws; so does a room that has no doors.
    d_near.data.node.setClosed(true);
    d_far.data.node.setClosed(true);
    assertThrows(LostException.class, () -> plannedDoor(new RoomGoal(Set.of(third))));
    assertThrows(LostException.class, () -> plannedDoor(new RoomGoal(Set.of(World.room(5, 30, 0)))));
  }

  @Test
  public void reachedSeekPointContainsAndUrgent()
  {
    ANode other = World.room(20, -10, 0);
    // In the hall the seek point is the very Point3d of d_exit's first triangle centre, not an
    // equal copy; once the agent is in other it becomes other's.
    RoomGoal.Instance instance = new RoomGoal(List.of(d_exit, other)).begin(d_kb, d_occ);
    assertFalse(instance.isReached(d_kb, d_occ));
    assertSame(d_exit.getMesh().get(0).center, instance.getSeekPoint(d_kb, d_occ).p);
    World.place(d_occ, other, -10, 1);
    assertTrue(instance.isReached(d_kb, d_occ));
    assertSame(other.getMesh().get(0).center, instance.getSeekPoint(d_kb, d_occ).p);
    assertTrue(instance.contains(d_kb, d_occ, d_occ.getLoc()));
    // Containment goes by the triangle: (-10, 1) on a hall triangle is outside, though the agent
    // stands at that same point in other.
    assertFalse(instance.contains(d_kb, d_occ, World.agent(d_hall, -10, 1).getLoc()));
    assertFalse(instance.isUrgent(d_kb, d_occ));
    // An elevator level, null by default, makes the goal urgent.
    other.setElevatorLevel(2);
    assertTrue(instance.isUrgent(d_kb, d_occ));
  }

  @Test
  public void idleSeekWandersOrKeepsAwayFromDoors() throws LostException
  {
    RoomGoal goal = new RoomGoal(Set.of(d_exit));
    RoomGoal otherSeek = new RoomGoal(Set.of(d_hall));
    World.place(d_occ, d_exit, 9, 3);
    // away from the doors: the triangle centre (10, 6), farthest from (5, 1) and (5, 8)
    assertEquals(new Vector3d(1, 3, 0), idleDir(goal));
    // an occupant who needs assistance keeps its spot when a DetachGoal follows before another seek goal
    d_occ.getOcc().requiresAssistance = true;
    d_occ.getOcc().behavior = List.of(goal, new DetachGoal());
    // keepSpot, taken while only a DetachGoal follows, seeks back to where the agent stood. Moved
    // to (9, 2), it heads (0, 1, 0) toward (9, 3), even after behavior has changed.
    ISeekCalc keepSpot = goal.begin(d_kb, d_occ).getIdleSeek(d_kb, d_occ);
    d_occ.getOcc().behavior = List.of(goal, otherSeek, new DetachGoal());
    assertEquals(new Vector3d(1, 3, 0), idleDir(goal));
    d_occ.getOcc().loc.set(9, 2, 0);
    assertEquals(new Vector3d(0, 1, 0), keepSpot.generateSeekCurve(d_kb, d_occ).curve.getTangent(0));
    // a room with radius modifier 0 and an occupant limit: wander through its triangles in turn
    d_exit.setRadiusModifier(0.0);
    d_exit.setMaxOccupants(30);
    assertEquals(new Vector3d(1, -2, 0), idleDir(goal));
    // outside the rooms: back toward them through the planner's door
    World.place(d_occ, d_hall, 1, 1);
    SeekCurve back = goal.begin(d_kb, d_occ).getIdleSeek(d_kb, d_occ).generateSeekCurve(d_kb, d_occ);
    assertEquals(new Vector3d(4, 0, 0), back.curve.getTangent(0));
    assertTrue(back.seeksTarget);
  }

  @Test
  public void progressNotedOnlyWhenTheDistanceShrinks() throws LostException
  {
    RoomGoal.Instance instance = new RoomGoal(Set.of(d_exit)).begin(d_kb, d_occ);
    ISteeringBehavior steering = instance.generateSteeringBehavior(d_kb, d_occ);
    d_occ.setSteeringBehavior(steering);
    steering.generateSeekCurve(d_kb, d_occ);
    IProgressNote first = instance.getProgress(d_kb, d_occ);
    // 4 m from (1, 1) to the near door at (5, 1).
    assertEquals(4, first.getRemainingDistance(), 1e-9);
    d_kb.setCurrentSimTime(1);
    // Time alone does not renew the note: with the distance unchanged, the same object comes back.
    assertSame(first, instance.getProgress(d_kb, d_occ));
    // A 1 s step at 1.19 m/s shortens the distance by 1.19, and the new note's time is 2.
    World.step(d_kb, d_occ, steering, 1);
    IProgressNote second = instance.getProgress(d_kb, d_occ);
    assertNotSame(first, second);
    assertEquals(2, second.getTime(), 0);
    assertEquals(4 - 1.19, second.getRemainingDistance(), 1e-9);
  }
}
