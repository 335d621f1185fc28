/*
 * A goal of coming within a radius of a point read from an ITpSource each time it is needed, so
 * the target may move between checks. Each Instance tests reach against the point's current
 * position, reports progress through GoalUtil, and builds a steering behaviour around a Planner
 * that seeks the source's current point with nothing beyond it. The simple flag only chooses
 * between MoveToGoal directly and SteerUtil's seek steering.
 */
package inferno.data2.ai;

import inferno.data2.ANode;
import inferno.data2.TriPoint;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.IPathPlanner;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.ITpSource;
import inferno.sim.steering.Seek;
import inferno.sim.steering.SteerUtil;
import inferno.sim.steering.inverse.ISeekCalc;
import inferno.sim.steering.inverse.SeekPathAwayFromDoors;
import inferno.sim.steering.simple.MoveToGoal;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * Seek goal reached within radius of a point, which may move.
 */
public class PointGoal implements ISeekGoal, Serializable
{
  private static final long serialVersionUID = 1L;

  public final ITpSource ptSrc;
  /**
   * contains compares with <=, so a point exactly radius away counts as reached, and zero demands
   * the exact point.
   */
  public final double radius;
  /** Steers with a plain MoveToGoal rather than the usual seek steering. */
  private final boolean d_simple;

  public PointGoal(ITpSource ptSrc, double radius)
  {
    this(ptSrc, radius, false);
  }

  public PointGoal(ITpSource ptSrc, double radius, boolean simple)
  {
    this.ptSrc = ptSrc;
    this.radius = radius;
    d_simple = simple;
  }

  /**
   * Not immediate, because the occupant must move to reach the point.
   */
  @Override
  public boolean isImmediate() { return false; }

  @Override
  public ISeekGoalInstance begin(KB kb, OccAgent occ) { return new Instance(this); }

  public static class Instance implements ISeekGoalInstance
  {
    private static final long serialVersionUID = 1L;

    private final PointGoal d_goal;
    /**
     * Transient, so a deserialized instance starts with no note, and the next getProgress takes
     * the current distance as its first record.
     */
    private transient IProgressNote d_progress;

    public Instance(PointGoal goal)
    {
      d_goal = goal;
    }

    @Override
    public ISeekGoal getGoal() { return d_goal; }

    @Override
    public boolean isReached(KB kb, OccAgent occ)
    {
      // Checks the occupant's own location against the point's current position, so an occupant
      // reached at one step may not be reached at the next if the source moves away.
      return contains(kb, occ, occ.getLoc());
    }

    @Override
    public void doorCrossed(OccAgent occ, DoorQueue dq) { }

    @Override
    public IProgressNote getProgress(KB kb, OccAgent occ)
    {
      // Stored back so each call compares against the best distance so far; for example, readings
      // of 12 then 14 keep the note from 12 along with its time.
      d_progress = GoalUtil.getSeekProgress(kb, occ, d_progress);
      return d_progress;
    }

    @Override
    public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent occ)
    {
      // A new planner for each behaviour, but it reads the same source, so regenerating steering
      // never fixes the old position.
      IPathPlanner planner = new Planner(d_goal.ptSrc);
      return d_goal.d_simple ? new MoveToGoal(kb, occ, planner) : SteerUtil.newSeekSteer(kb, occ, planner);
    }

    /** Keeps the spot the occupant holds. */
    @Override
    public ISeekCalc getIdleSeek(KB kb, OccAgent occ) { return new SeekPathAwayFromDoors(kb, occ, true); }

    @Override
    public boolean isUrgent(KB kb, OccAgent occ) { return false; }

    @Override
    public TriPoint getSeekPoint(KB kb, OccAgent occ) { return d_goal.ptSrc.getTriPoint(); }

    @Override
    public boolean contains(KB kb, OccAgent occ, TriPoint tp)
    {
      // Straight-line distance between positions only; the triangle each point lies on is not
      // compared, so being within radius in another room still counts.
      return tp.p.distance(d_goal.ptSrc.getTriPoint().p) <= d_goal.radius;
    }

    @Override
    public Collection<ANode> getDestinationRooms()
    {
      // A single room: the node of the triangle the point lies on at the time of the call.
      return Collections.singleton(d_goal.ptSrc.getTriPoint().tri.node);
    }
  }

  /**
   * Seeks the point as it stands at each plan, so a moving spot is followed.
   */
  private static class Planner implements IPathPlanner
  {
    private static final long serialVersionUID = 1L;

    private final ITpSource d_ptSrc;

    Planner(ITpSource ptSrc)
    {
      d_ptSrc = ptSrc;
    }

    /**
     * Nothing to recompute here, since every seek is read afresh from the source.
     */
    @Override
    public void doorCrossed(double time, OccAgent occAgent, DoorQueue queue) { }

    /**
     * Distance on is 0 because the point is the destination itself, and virtualIn is null, so the
     * path follow always has a point to head for.
     */
    @Override
    public Seek getSeek(KB kb, OccAgent occAgent) { return new Seek(d_ptSrc.getTriPoint(), 0, null); }
  }
}
