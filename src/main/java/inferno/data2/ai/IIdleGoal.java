/*
 * Goal kind whose begin narrows the instance to an idle instance.
 */
package inferno.data2.ai;

import inferno.sim.KB;
import inferno.sim.OccAgent;

public interface IIdleGoal extends IGoal
{
  @Override
  IIdleGoalInstance begin(KB kb, OccAgent occ);
}
