/*
 * begin creates the per-occupant instance that tracks pursuit of this goal.
 */
package inferno.data2.ai;

import inferno.sim.KB;
import inferno.sim.OccAgent;

/**
 * Something an occupant pursues, one goal after another in its behaviour.
 */
public interface IGoal
{
  boolean isImmediate();

  IGoalInstance begin(KB kb, OccAgent occ);
}
