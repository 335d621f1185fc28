/*
 * Goal kind whose begin narrows the instance to a seek instance with steering.
 */
package inferno.data2.ai;

import inferno.sim.KB;
import inferno.sim.OccAgent;

public interface ISeekGoal extends IGoal
{
  @Override
  ISeekGoalInstance begin(KB kb, OccAgent occ);
}
