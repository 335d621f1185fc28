/*
 * Seek goal instance: besides the reached test, it gives progress, a steering behaviour, the idle
 * seek to use on arrival, the seek point, a region test and the rooms it ends in. By default
 * preMove does nothing and needsNewSteeringBehavior stays false.
 */
package inferno.data2.ai;

import inferno.data2.ANode;
import inferno.data2.TriPoint;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.inverse.ISeekCalc;

import java.util.Collection;

public interface ISeekGoalInstance extends IGoalInstance
{
  @Override
  ISeekGoal getGoal();

  IProgressNote getProgress(KB kb, OccAgent occ);

  ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent occ);

  /** What the occupant seeks once there. */
  ISeekCalc getIdleSeek(KB kb, OccAgent occ);

  boolean isUrgent(KB kb, OccAgent occ);

  TriPoint getSeekPoint(KB kb, OccAgent occ);

  boolean contains(KB kb, OccAgent occ, TriPoint tp);

  Collection<ANode> getDestinationRooms();

  /**
   * Callers run preMove and then needsNewSteeringBehavior before each step, and regenerate the
   * steering when that returns true.
   */
  default void preMove(KB kb, OccAgent occ, double dt) {}

  default boolean needsNewSteeringBehavior(KB kb, OccAgent occ) { return false; }
}
