/*
 * Walks one occupant through a sequence of goals on a hall and an exit room joined by a near door
 * and a far door. It prints the first steering choice with empty queues and again after ten agents
 * queue at the near door, then moves the occupant into the exit room, checks the room goal,
 * applies a tag goal and prints the tags with their times. Last, it runs an attach goal toward a
 * client in the exit room, stepping 0.1 s at a time until reached, and prints the time, position,
 * passive flag and priority.
 */
package inferno;

import inferno.data2.ANode;
import inferno.data2.Tag;
import inferno.data2.WingedEdge;
import inferno.data2.ai.AttachToAgentGoal;
import inferno.data2.ai.ChangeTagGoal;
import inferno.data2.ai.IIdleGoalInstance;
import inferno.data2.ai.ISeekGoalInstance;
import inferno.data2.ai.RoomGoal;
import inferno.sim.AssistedEvacClientAgent;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.Steer;
import inferno.sim.path.DoorQueueEstimate.OccQueue;

import java.util.Set;

/**
 * Runs the five jobs on a small world: two rooms joined by two doors.
 */
public final class Example
{
  public static void main(String[] args) throws Exception
  {
    KB kb = new KB();
    ANode hall = World.room(20, 0, 0, 0, 6);
    ANode exit = World.room(20, 10, 0, 10, 6);
    WingedEdge near = World.door(hall, exit, 5, 1, 1.0);
    World.door(hall, exit, 5, 8, 1.0);
    OccAgent occ = World.agent(hall, 1, 1);

    ISeekGoalInstance toExit = new RoomGoal(Set.of(exit)).begin(kb, occ);
    ISteeringBehavior steering = toExit.generateSteeringBehavior(kb, occ);
    occ.setSteeringBehavior(steering);
    printStep(kb, occ, steering, "empty queues");

    // Fills the near door's queue in the direction leaving the hall, so the second print can be
    // compared with the first.
    OccQueue queue = kb.getPathEstimates().getQueue(near).getQueue(near.getDirOutOf(hall));
    for (int i = 0; i < 10; i++)
      queue.add(World.agent(hall, 4.5, 1), 0.5, true);
    printStep(kb, occ, steering, "10 waiting at the near door");

    World.place(occ, exit, 10, 1);
    kb.setCurrentSimTime(8);
    System.out.println("in the exit room, goal reached: " + toExit.isReached(kb, occ));
    IIdleGoalInstance tagging = ChangeTagGoal.tag(new Tag("evacuated")).begin(kb, occ);
    // Ended only once reached, which is how a caller finishes a goal.
    if (tagging.isReached(kb, occ))
      tagging.end(kb, occ);
    occ.getOcc().tags.forEach((tag, time) -> System.out.println("tag " + tag.name + " set at " + time));

    OccAgent client = World.agent(exit, 10, 4);
    client.setAssistedEvacClientModule(new AssistedEvacClientAgent(client, 2));
    ISeekGoalInstance attach = new AttachToAgentGoal(client, kb).begin(kb, occ);
    steering = attach.generateSteeringBehavior(kb, occ);
    occ.setSteeringBehavior(steering);
    // The same order as World-driven loops use: preMove, swap steering when asked, then step;
    // there is no cap on iterations, so this ends only when the goal reports reached.
    while (!attach.isReached(kb, occ))
    {
      attach.preMove(kb, occ, 0.1);
      // The local variable is replaced as well, so World.step always uses the behaviour the
      // occupant currently has.
      if (attach.needsNewSteeringBehavior(kb, occ))
        occ.setSteeringBehavior(steering = attach.generateSteeringBehavior(kb, occ));
      World.step(kb, occ, steering, 0.1);
    }
    attach.end(kb, occ);
    System.out.printf("attached at t=%.1f s at %s: passive %b, priority %d%n", kb.getCurrentSimTime(),
      occ.getPos(), occ.getOcc().isPassive, occ.getOcc().priority.level);
  }

  private static void printStep(KB kb, OccAgent occ, ISteeringBehavior steering, String what) throws Exception
  {
    // Any exception from generateSeekCurve, such as LostException, propagates to main.
    Steer steer = steering.steer(kb, occ, steering.generateSeekCurve(kb, occ), null);
    System.out.println(what + ": heads for the door at " + steering.getPathFollow(occ).getSeekPt().p
      + ", velocity " + steer.vel);
  }
}
