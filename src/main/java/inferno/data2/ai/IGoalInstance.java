/*
 * Per-occupant pursuit state: the caller polls isReached, passes on door crossings and calls end
 * once when finished; end does nothing unless overridden.
 */
package inferno.data2.ai;

import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;

/**
 * A goal as one occupant pursues it.
 */
public interface IGoalInstance extends Serializable
{
  IGoal getGoal();

  boolean isReached(KB kb, OccAgent occ);

  void doorCrossed(OccAgent occ, DoorQueue dq);

  default void end(KB kb, OccAgent occ) {}
}
