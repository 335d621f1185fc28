/*
 * Describes a one-shot idle goal that adds or removes a set of tags on the occupant. begin creates
 * an Instance that reports reached immediately; the tags change in its end, which calls the goal's
 * Op function for each tag with the current simulation time. Two goals are equal when their
 * operators match and GoalUtil finds their tag sets equal.
 */
package inferno.data2.ai;

import inferno.data2.Tag;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.Collection;

import thunderheadeng.util.Sets;
import thunderheadeng.util.TriConsumer;

/**
 * Represents a change to a tag of an agent
 */
@SuppressWarnings("serial")
public class ChangeTagGoal implements IIdleGoal, Serializable
{
  private static final long serialVersionUID = 1L;


  /**
   * the tags that will be changed
   */
  public final Collection<Tag> tags;
  /**
   * whether the tags are added or removed
   */
  public final Op operator;

  public static ChangeTagGoal tag(Tag... tags)
  {
    return new ChangeTagGoal(Op.TAG, tags);
  }

  public static ChangeTagGoal untag(Tag... tags)
  {
    return new ChangeTagGoal(Op.UNTAG, tags);
  }

  /**
   * constructor that accepts the tags being changed
   * @param tags the tags being changed
   */
  public ChangeTagGoal(Op operator, Tag... tags)
  {
    // The varargs array is converted with Sets.fromArrayLHS before delegating.
    this(operator, Sets.fromArrayLHS(tags));
  }

  public ChangeTagGoal(Op operator, Collection<Tag> tags)
  {
    this.tags = tags;
    this.operator = operator;
  }

  @Override
  public boolean equals(Object other)
  {
    return other == this || other instanceof ChangeTagGoal &&
        ((ChangeTagGoal)other).operator.equals(operator) &&
        GoalUtil.setsEqual(((ChangeTagGoal)other).tags, tags);
  }

  @Override
  public int hashCode()
  {
    // The tag set is hashed with GoalUtil.setHashCode, matching the GoalUtil.setsEqual comparison
    // in equals.
    return 0x12398fa ^ operator.hashCode() + GoalUtil.setHashCode(tags);
  }

  @Override
  public boolean isImmediate() { return true; }


  public static class Instance implements IIdleGoalInstance
  {
    static final long serialVersionUID = 1L;

    private ChangeTagGoal changeTagGoal;

    public Instance(ChangeTagGoal changeTagGoal)
    {
      this.changeTagGoal = changeTagGoal;
    }

    @Override
    public IIdleGoal getGoal() { return changeTagGoal; }

    @Override
    public boolean isReached(KB kb, OccAgent occ) { return true; }

    @Override
    public void doorCrossed(OccAgent occ, DoorQueue dq) { }


    @Override
    public void end(KB kb, OccAgent occ)
    {
      // The interface's default end runs before any tag changes.
      IIdleGoalInstance.super.end(kb, occ);
      // apply the operator to each tag on the agent
      for (Tag tag : changeTagGoal.tags)
        changeTagGoal.operator.func.accept(kb, tag, occ);
    }

    /**
     * Returns an unbounded end time; the instance finishes through isReached, which is always
     * true.
     */
    @Override
    public double getEndTime(KB kb) { return Double.POSITIVE_INFINITY; }
  }


  @Override
  public IIdleGoalInstance begin(KB kb, OccAgent occ) { return new Instance(this); }


  /**
   * Each constant holds the function end calls, passing the current simulation time to Tag.tag or
   * Tag.untag.
   */
  public enum Op
  {
    TAG((kb, tag, occ) -> tag.tag(kb.getCurrentSimTime(), occ)),
    UNTAG((kb, tag, occ) -> tag.untag(kb.getCurrentSimTime(), occ));

    public final TriConsumer<KB, Tag, OccAgent> func;

    Op(TriConsumer<KB, Tag, OccAgent> f)
    {
      this.func = f;
    }
  }
}
