/*
 * Idle goal instance that also reports an end time, read against the knowledge base.
 */
package inferno.data2.ai;

import inferno.sim.KB;

public interface IIdleGoalInstance extends IGoalInstance
{
  @Override
  IIdleGoal getGoal();

  double getEndTime(KB kb);
}
