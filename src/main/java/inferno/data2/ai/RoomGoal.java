/*
 * Sends an occupant to any of a set of rooms and keeps it moving within them once there. The goal
 * counts as reached when the occupant's current node is in the set; travel steering uses a
 * LocallyQuickest planner built with queue-size time estimates. While idle in the rooms, the
 * occupant either wanders them or seeks away from doors, wrapped in WanderRoomSafe with the same
 * kind of planner. Equality and hashing depend only on the room set.
 */
package inferno.data2.ai;

import inferno.data2.ANode;
import inferno.data2.Tri;
import inferno.data2.TriPoint;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.IPathPlanner;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.SteerUtil;
import inferno.sim.steering.inverse.ASeek;
import inferno.sim.steering.inverse.ISeekCalc;
import inferno.sim.steering.inverse.SeekPathAwayFromDoors;
import inferno.sim.steering.inverse.WanderRoom;
import inferno.sim.steering.inverse.WanderRoomSafe;
import inferno.sim.steering.locallyquickest.LocalTimeEstimate;
import inferno.sim.steering.locallyquickest.LocallyQuickest;
import inferno.sim.steering.locallyquickest.RoomTarget;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class RoomGoal implements ISeekGoal, Serializable
{
  private static final long serialVersionUID = 3650842319151241671L;

  private final Collection<ANode> d_rooms;

  public RoomGoal(Collection<ANode> rooms)
  {
    d_rooms = rooms;
  }

  @Override
  public int hashCode()
  {
    return -1883596 + GoalUtil.setHashCode(d_rooms);
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof RoomGoal))
      return false;
    RoomGoal rg = (RoomGoal)other;
    return GoalUtil.setsEqual(d_rooms, rg.d_rooms);
  }

  @Override
  public boolean isImmediate() { return false; }

  @Override
  public Instance begin(KB kb, OccAgent occ) { return new Instance(this); }

  public Collection<ANode> getRooms() { return d_rooms; }

  /**
   * A new planner is built on every call, both for travel steering and for idle seeking.
   */
  public IPathPlanner getPathPlanner(KB kb, OccAgent occ)
  {
    RoomTarget rt = new RoomTarget(d_rooms);
    LocalTimeEstimate tet = new LocalTimeEstimate.QueueSizes();
    return new LocallyQuickest(occ, tet, rt);
  }

  public static class Instance implements Serializable, ISeekGoalInstance
  {
    private static final long serialVersionUID = 1L;

    private final RoomGoal d_goal;
    /**
     * not serialized, this information is lost during serialization
     */
    private transient IProgressNote d_progress;

    public Instance(RoomGoal seekGoal)
    {
      d_goal = seekGoal;
    }

    @Override
    public RoomGoal getGoal() { return d_goal; }

    @Override
    public boolean isReached(KB kb, OccAgent occ)
    {
      return d_goal.d_rooms.contains(occ.getOcc().curNode);
    }

    @Override
    public void doorCrossed(OccAgent occ, DoorQueue dq) { }

    @Override
    public void end(KB kb, OccAgent occ) { }

    @Override
    public IProgressNote getProgress(KB kb, OccAgent occ)
    {
      d_progress = GoalUtil.getSeekProgress(kb, occ, d_progress);
      return d_progress;
    }

    @Override
    public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent occ)
    {
      return SteerUtil.newSeekSteer(kb, occ, d_goal.getPathPlanner(kb, occ));
    }

    @Override
    public ISeekCalc getIdleSeek(KB kb, OccAgent occ)
    {
      // Looks ahead from the next goal; the flag is set only for occupants requiring assistance
      // whose next DetachGoal comes before any seek goal. Example: [this, DetachGoal] gives true,
      // while [this, another RoomGoal, DetachGoal] gives false because the RoomGoal is a seek
      // goal.
      boolean needsAssist = false;
      if (occ.getOcc().requiresAssistance)
      {
        for (int i = occ.getOcc().d_goalIndex + 1; i < occ.getOcc().behavior.size(); i++)
        {
          IGoal goal = occ.getOcc().behavior.get(i);
          if (goal instanceof DetachGoal)
          {
            needsAssist = true;
            break;
          }
          else if (goal instanceof ISeekGoal)
          {
            break;
          }
        }
      }
      return getIdleSeek(kb, occ, needsAssist);
    }

    public ISeekCalc getIdleSeek(KB kb, OccAgent occ, boolean retrieveOld)
    {
      // A wander room has a radius modifier of exactly zero and an occupant limit other than
      // Integer.MAX_VALUE.
      Predicate<ANode> isWanderRoom = node ->
        node.getRadiusModifier() != null &&
        node.getRadiusModifier().doubleValue() == 0 &&
        node.getMaxOccupants() != Integer.MAX_VALUE;

      ASeek sub;
      // A single wander room in the set is enough to wander all the rooms; retrieveOld is used
      // only for SeekPathAwayFromDoors.
      if (d_goal.getRooms().stream().anyMatch(isWanderRoom))
        sub = new WanderRoom(kb, occ, d_goal.getRooms());
      else
        sub = new SeekPathAwayFromDoors(kb, occ, retrieveOld);
      IPathPlanner planner = d_goal.getPathPlanner(kb, occ);
      return new WanderRoomSafe(sub, d_goal.getRooms(), planner);
    }

    @Override
    public boolean isUrgent(KB kb, OccAgent occ)
    {
      // Urgent when any target room has an elevator level.
      for (ANode node : d_goal.d_rooms)
        if (node.getElevatorLevel() != null)
          return true;
      return false;
    }

    @Override
    public TriPoint getSeekPoint(KB kb, OccAgent occ)
    {
      // Prefers the room the occupant is in, otherwise the first one from the collection's
      // iterator, which throws NoSuchElementException on an empty set; falls back to the
      // occupant's location for a null node or an empty mesh.
      ANode node;
      if (d_goal.d_rooms.contains(occ.getOcc().curNode))
        node = occ.getOcc().curNode;
      else
        node = d_goal.d_rooms.iterator().next();
      if (node == null)
        return occ.getLoc();
      List<Tri> tris = node.getMesh();
      if (tris.isEmpty())
        return occ.getLoc();
      Tri tri = tris.get(0);
      return new TriPoint(tri, tri.center);
    }

    @Override
    public boolean contains(KB kb, OccAgent occ, TriPoint tp)
    {
      // Checks the triangle's node, so any point inside a target room counts.
      return d_goal.d_rooms.contains(tp.tri.node);
    }

    @Override
    public Collection<ANode> getDestinationRooms() { return d_goal.d_rooms; }
  }
}
