/*
 * An idle goal that completes at once: its instance reports reached on the first check and, when
 * ended, clears the occupant's passive flag. begin gives each occupant a fresh instance that holds
 * only the goal, so a caller runs begin, isReached and then end.
 */
package inferno.data2.ai;

import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;

/**
 * Immediate goal whose end leaves the occupant no longer attached.
 */
public class DetachGoal implements IIdleGoal, Serializable
{
  private static final long serialVersionUID = 1L;

  @Override
  public boolean isImmediate() { return true; }

  @Override
  public IIdleGoalInstance begin(KB kb, OccAgent occ) { return new Instance(this); }

  public static class Instance implements IIdleGoalInstance
  {
    private static final long serialVersionUID = 1L;

    private final DetachGoal d_goal;

    public Instance(DetachGoal goal)
    {
      d_goal = goal;
    }

    @Override
    public IIdleGoal getGoal() { return d_goal; }

    /**
     * Always true, so the caller can end the goal on its first check without waiting.
     */
    @Override
    public boolean isReached(KB kb, OccAgent occ) { return true; }

    @Override
    public void doorCrossed(OccAgent occ, DoorQueue dq) { }

    @Override
    public void end(KB kb, OccAgent occ)
    {
      // Clearing isPassive is the only change end makes to the occupant.
      occ.getOcc().isPassive = false;
    }

    /** No idle time, as for the other immediate goals. */
    @Override
    public double getEndTime(KB kb) { return Double.POSITIVE_INFINITY; }
  }
}
