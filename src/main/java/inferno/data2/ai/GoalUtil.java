/*
 * Shared helpers for goal instances: comparison and hashing of collections without regard to
 * order, and a progress record that only ever improves. getSeekProgress reads the agent's current
 * path follow and keeps the earlier note unless the remaining distance has shrunk, so a note's
 * time marks when progress was last made.
 */
package inferno.data2.ai;

import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.PathFollow;

import java.util.Collection;
import java.util.HashSet;

public final class GoalUtil
{
  private GoalUtil() {}

  /** Same elements, in any order. */
  public static boolean setsEqual(Collection<?> a, Collection<?> b)
  {
    // Duplicates collapse, so [a, a, b] equals [b, a].
    return new HashSet<>(a).equals(new HashSet<>(b));
  }

  /** Independent of order. */
  public static int setHashCode(Collection<?> c)
  {
    return new HashSet<>(c).hashCode();
  }

  /**
   * The remaining distance of the agent's path follow: prev when that is no better, else a new note
   * stamped now.
   */
  public static IProgressNote getSeekProgress(KB kb, OccAgent occ, IProgressNote prev)
  {
    PathFollow pathFollow = occ.getPathFollow();
    // With no path follow the distance is +infinity, which never beats an existing note, so prev
    // is kept.
    double dist = pathFollow == null ? Double.POSITIVE_INFINITY : pathFollow.getRemainingDistance(occ, true);
    if (prev != null && dist >= prev.getRemainingDistance())
      return prev;
    return new Note(kb.getCurrentSimTime(), dist);
  }

  private static class Note implements IProgressNote
  {
    private final double d_time;
    private final double d_remainingDistance;

    Note(double time, double remainingDistance)
    {
      d_time = time;
      d_remainingDistance = remainingDistance;
    }

    @Override
    public double getTime() { return d_time; }

    @Override
    public double getRemainingDistance() { return d_remainingDistance; }
  }
}
