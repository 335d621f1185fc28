/*
 * Drives an attach goal against one client that has an assisted-evacuation module, with World
 * supplying the steps. The tests check three cases. An assistant first seeks a spot beside the
 * client, gets new steering when it attaches, then tracks the spot as the client moves, ending
 * passive at priority -1. A late assistant with no spot free falls back to the client's position
 * and cancels, staying active. A goal gives up after twice the travel time.
 */
package inferno.data2.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import inferno.World;
import inferno.data2.ANode;
import inferno.sim.AssistedEvacClientAgent;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.LostException;

import javax.vecmath.Point3d;

import org.junit.Test;

public class AttachToAgentGoalTest
{
  /**
   * Step length in seconds; the 100 steps in run cap each run at 10 s.
   */
  private static final double DT = 0.1;

  private final KB d_kb = new KB();
  private final ANode d_room = World.room(100, 0, 0);
  private final OccAgent d_client = World.agent(d_room, 0, 0);

  public AttachToAgentGoalTest()
  {
    d_client.setAssistedEvacClientModule(new AssistedEvacClientAgent(d_client, 2));
  }

  /**
   * The cast is needed to reach getGoToSpotGoalInstance, and it relies on begin returning that
   * type.
   */
  private AttachToAgentGoal.AttachToAgentGoalInstance begin(OccAgent assistant)
  {
    return (AttachToAgentGoal.AttachToAgentGoalInstance) new AttachToAgentGoal(d_client, d_kb).begin(d_kb, assistant);
  }

  /** The simulator's steps, until the goal is reached and ended or, with attachOnly, until it attaches. */
  private boolean run(ISeekGoalInstance instance, OccAgent occ, boolean attachOnly) throws LostException
  {
    ISteeringBehavior steering = instance.generateSteeringBehavior(d_kb, occ);
    occ.setSteeringBehavior(steering);
    // Capped at 100 steps, so a goal that never finishes makes run return false instead of
    // looping.
    for (int i = 0; i < 100; i++)
    {
      instance.preMove(d_kb, occ, DT);
      if (instance.needsNewSteeringBehavior(d_kb, occ))
        occ.setSteeringBehavior(steering = instance.generateSteeringBehavior(d_kb, occ));
      World.step(d_kb, occ, steering, DT);
      // Checked after the step: a request for new steering marks the attach, so the first test can
      // stop there before the goal is reached.
      if (attachOnly && instance.needsNewSteeringBehavior(d_kb, occ))
        return true;
      // end runs exactly once, at the step where the goal is first reached.
      if (instance.isReached(d_kb, occ))
      {
        instance.end(d_kb, occ);
        return true;
      }
    }
    return false;
  }

  @Test
  public void approachesAttachesAndFollowsTheSpot() throws LostException
  {
    OccAgent assistant = World.agent(d_room, 5, 0);
    AttachToAgentGoal.AttachToAgentGoalInstance instance = begin(assistant);
    // With the client at the origin and the assistant at x = 5, the expected spot lies between
    // them on the assistant's side.
    assertEquals(new Point3d(0.5, 0, 0), instance.getSeekPoint(d_kb, assistant).p);
    assertTrue(run(instance, assistant, true));
    assertNotNull(instance.getGoToSpotGoalInstance());
    // Moving the client after the attach checks that the spot is followed: the assistant must end
    // within its radius of (0.5, 1, 0).
    d_client.getOcc().loc.set(0, 1, 0);
    assertTrue(run(instance, assistant, false));
    assertTrue(assistant.getPos().distance(new Point3d(0.5, 1, 0)) <= assistant.getRadius());
    assertTrue(assistant.getOcc().isPassive);
    assertEquals(-1, assistant.getOcc().priority.level);
  }

  @Test
  public void cancelsWhenNoSpotIsLeft() throws LostException
  {
    OccAgent first = World.agent(d_room, 5, 0);
    OccAgent second = World.agent(d_room, -5, 0);
    ISeekGoalInstance firstGoal = begin(first);
    ISeekGoalInstance secondGoal = begin(second);
    // Called for the reservation it makes, as the comment below states; the returned points are
    // not used.
    firstGoal.getSeekPoint(d_kb, first);
    secondGoal.getSeekPoint(d_kb, second);
    // both spots reserved, none held yet: a third assistant cancels once it would attach
    OccAgent late = World.agent(d_room, 1, 0);
    ISeekGoalInstance lateGoal = begin(late);
    // With no spot free, the seek point falls back to the client's own position.
    assertEquals(d_client.getPos(), lateGoal.getSeekPoint(d_kb, late).p);
    assertFalse(lateGoal.isReached(d_kb, late));
    // run returns true because the goal ends, not because it attaches, and the assistant stays
    // active at priority 0.
    assertTrue(run(lateGoal, late, false));
    assertFalse(late.getOcc().isPassive);
    assertEquals(0, late.getOcc().priority.level);
    // both spots held by attached assistants: a new goal is reached at once
    assertTrue(run(firstGoal, first, false));
    assertTrue(run(secondGoal, second, false));
    OccAgent third = World.agent(d_room, 5, 5);
    ISeekGoalInstance thirdGoal = begin(third);
    // Reached at once because both spots are held, and end leaves this assistant active at
    // priority 0.
    assertTrue(thirdGoal.isReached(d_kb, third));
    thirdGoal.end(d_kb, third);
    assertFalse(third.getOcc().isPassive);
    assertEquals(0, third.getOcc().priority.level);
  }

  @Test
  public void givesUpAfterTwiceTheTravelTime() throws LostException
  {
    OccAgent assistant = World.agent(d_room, 1.5, 0);
    ISeekGoalInstance instance = begin(assistant);
    ISteeringBehavior steering = instance.generateSteeringBehavior(d_kb, assistant);
    assistant.setSteeringBehavior(steering);
    steering.generateSeekCurve(d_kb, assistant);
    instance.preMove(d_kb, assistant, DT);
    assertTrue(instance.needsNewSteeringBehavior(d_kb, assistant));
    steering = instance.generateSteeringBehavior(d_kb, assistant);
    assistant.setSteeringBehavior(steering);
    steering.generateSeekCurve(d_kb, assistant);
    // 1 m from rest at 1 m/s^2 up to 1.19 m/s takes 1.435 s
    assertFalse(instance.isReached(d_kb, assistant));
    // 2.86 and 2.88 bracket twice the 1.435 s travel time, 2.87 s, so the limit is pinned to
    // within 0.01 s.
    d_kb.setCurrentSimTime(2.86);
    assertFalse(instance.isReached(d_kb, assistant));
    d_kb.setCurrentSimTime(2.88);
    // The assistant has not moved, so being reached here can only mean the goal gave up.
    assertTrue(instance.isReached(d_kb, assistant));
  }
}
