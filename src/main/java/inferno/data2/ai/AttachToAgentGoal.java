/*
 * Steers an occupant toward another agent that offers assisted evacuation, then keeps it on a spot
 * that agent's client module reserves for it. The goal object holds only the target agent; begin
 * creates an instance whose state flips once, from approaching to attached, inside preMove. While
 * approaching, steering, seek points and containment all use a point goal aimed at the reserved
 * spot or, when none exists, at the target's position with a widened radius. Once attached,
 * preMove rebuilds the spot goal each step and records when attaching began, which isReached uses
 * for a timeout.
 */
package inferno.data2.ai;

import inferno.data2.ANode;
import inferno.data2.OccPriority;
import inferno.data2.TriPoint;
import inferno.sim.AssistedEvacClientAgent;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.ITpSource;
import inferno.sim.steering.PathFollow;
import inferno.sim.steering.inverse.ISeekCalc;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import javax.vecmath.Point3d;

public class AttachToAgentGoal implements ISeekGoal, Serializable
{
  private static final long serialVersionUID = 1L;

  public final OccAgent goToAgent;

  @Override
  public boolean isImmediate() { return false; }

  @Override
  public ISeekGoalInstance begin(KB kb, OccAgent occ)
  {
    return new AttachToAgentGoalInstance(this, goToAgent, kb, occ);
  }

  /**
   * The KB argument is not used; only the target agent is stored.
   */
  public AttachToAgentGoal(OccAgent goToAgent, KB kb)
  {
    this.goToAgent = goToAgent;
  }

  public static class AttachToAgentGoalInstance implements ISeekGoalInstance, Serializable
  {
    static final long serialVersionUID = 1L;
    private AttachToAgentGoal d_attachToAgentGoal;
    /**
     * True until getAttachBegin first succeeds in preMove and never set back, so it decides once
     * and for all which point-goal instance the delegating methods use.
     */
    private boolean d_approachingAgent;
    /**
     * Simulation time of the first attached step that had a spot goal; while NaN, isReached cannot
     * time out.
     */
    private double d_tAttachBegin;
    private PointGoal.Instance d_goToSpotGoalInstance;
    /**
     * Timeout worked out lazily in isReached and kept once a finite remaining path distance is
     * known.
     */
    private double d_maxAttachTime;
    /**
     * Set when the reserved spot disappears or the client is full; isReached then reports true and
     * end skips the passive and priority changes.
     */
    private boolean d_isCanceled;
    private final OccAgent d_goToAgent;
    private PointGoal.Instance d_goToAgentPointGoalInstance;
    private final AssistedEvacClientAgent d_clientAgent;

    public AttachToAgentGoalInstance(
      AttachToAgentGoal attachToAgentGoal,
      OccAgent goToAgent,
      KB kb,
      OccAgent occ)
    {
      d_approachingAgent = true;
      d_tAttachBegin = Double.NaN;
      d_maxAttachTime = Double.NaN;
      d_isCanceled = false;
      d_goToAgentPointGoalInstance = null;
      d_attachToAgentGoal = attachToAgentGoal;
      d_goToAgent = goToAgent;
      // The cast requires the target's assisted-evac client module to be an
      // AssistedEvacClientAgent.
      d_clientAgent = (AssistedEvacClientAgent) goToAgent.getAssistedEvacClientModule().get();
    }

    @Override
    public ISeekGoal getGoal()
    {
      return d_attachToAgentGoal;
    }

    @Override
    public ISteeringBehavior generateSteeringBehavior(KB kb, OccAgent occ)
    {
      return getCurrentGoalInstance(kb, occ).generateSteeringBehavior(kb, occ);
    }

    /**
     * Returns the approach goal while approaching, otherwise the spot goal built by preMove or
     * initGoToSpotGoal.
     */
    private PointGoal.Instance getCurrentGoalInstance(KB kb, OccAgent occ)
    {
      initGoToAgentPointGoal(kb, occ);
      return (d_approachingAgent) ?
        d_goToAgentPointGoalInstance :
        d_goToSpotGoalInstance;
    }

    private void initGoToAgentPointGoal(KB kb, OccAgent occ)
    {
      // Builds the approach goal at most once, and never after attaching.
      if ((d_goToAgentPointGoalInstance != null) || !d_approachingAgent)
        return;
      // With a reserved spot, the occupant aims straight at it, using only its own radius as the
      // tolerance.
      ITpSource goalTp = d_clientAgent.getReservedSpotWithBackup(occ);
      PointGoal goToAgentPointGoal;
      if (goalTp != null)
      {
        goToAgentPointGoal = new PointGoal(goalTp, occ.getRadius());
      }
      else
      {
        // With no spot, the target's current triangle and location are copied now, so later moves
        // of the target do not move this goal.
        TriPoint goToAgentPos = new TriPoint(
          d_goToAgent.getOcc().tri,
          d_goToAgent.getOcc().loc);
        goToAgentPointGoal = new PointGoal(
          goToAgentPos,
          getAttachDist(kb, occ, goToAgentPos.p));
      }
      d_goToAgentPointGoalInstance = (PointGoal.Instance) goToAgentPointGoal.begin(kb, occ);
    }

    /**
     * Lazily builds the spot goal for contains, getSeekPoint and getIdleSeek; it stays null when
     * no spot is reserved.
     */
    private void initGoToSpotGoal(KB kb, OccAgent occ)
    {
      if (d_goToSpotGoalInstance != null)
        return;
      ITpSource goalTp = d_clientAgent.getReservedSpotWithBackup(occ);
      if (goalTp == null)
        return;
      d_goToSpotGoalInstance = (PointGoal.Instance) new PointGoal(
        goalTp,
        occ.getRadius()).begin(kb, occ);
    }

    /**
     * Builds a fresh point goal from the approach goal's point source and radius, with the extra
     * true flag, and returns its steering without changing the stored instances.
     */
    public ISteeringBehavior getSimpleSteering(KB kb, OccAgent occ)
    {
      initGoToAgentPointGoal(kb, occ);
      return new PointGoal(
        ((PointGoal) d_goToAgentPointGoalInstance.getGoal()).ptSrc,
        ((PointGoal) d_goToAgentPointGoalInstance.getGoal()).radius,
        true).begin(kb, occ).generateSteeringBehavior(kb, occ);
    }

    /**
     * Attach distance is twice the larger of the target's enclosing radius and the point's
     * distance from the target, plus the occupant's comfort distance and own enclosing radius.
     * Example: target radius 0.3, point 0.5 away, comfort 0.4, own radius 0.25 gives
     * 2*0.5+0.4+0.25 = 1.65.
     */
    private double getAttachDist(KB kb, OccAgent occ, Point3d agentPt)
    {
      return 2 *
        Math.max(
          d_goToAgent.getCollisionShape().getEnclosingRadius(),
          agentPt.distance(d_goToAgent.getPos()))
       + occ.getOcc().comfortDist
       + occ.getCollisionShape().getEnclosingRadius();
    }

    /**
     * Attaching begins when the approach goal is reached, or when the occupant is within the
     * attach distance of the goal point, measured along its path when it has a path follower and
     * in a straight line otherwise.
     */
    private boolean getAttachBegin(KB kb, OccAgent occ)
    {
      if (d_goToAgentPointGoalInstance.isReached(kb, occ))
        return true;
      ITpSource goal = ((PointGoal) d_goToAgentPointGoalInstance.getGoal()).ptSrc;
      double maxDist = getAttachDist(kb, occ, goal.getTriPoint().p);
      PathFollow pathFollow = occ.getPathFollow();
      assert(pathFollow != null);
      if (pathFollow == null)
        return goal.getTriPoint().p.distance(occ.getLoc().p) <= maxDist;
      return pathFollow.isCloseToDestination(occ, maxDist);
    }

    @Override
    public Collection<ANode> getDestinationRooms() { return Collections.emptyList(); }

    @Override
    public void preMove(KB kb, OccAgent occ, double dt)
    {
      // The attach check and the first spot refresh run in the same step, so the switch takes
      // effect immediately.
      if (d_approachingAgent)
      {
        initGoToAgentPointGoal(kb, occ);
        if (getAttachBegin(kb, occ))
          d_approachingAgent = false;
      }
      if (!d_approachingAgent)
      {
        // Losing the reserved spot after attaching cancels the goal.
        ITpSource goalTp = d_clientAgent.getReservedSpotWithBackup(occ);
        if (goalTp == null)
        {
          d_isCanceled = true;
          return;
        }

        // A new spot goal is made every step so the occupant tracks whatever spot is currently
        // reserved.
        d_goToSpotGoalInstance = (PointGoal.Instance) new PointGoal(
          goalTp,
          occ.getRadius()).begin(kb, occ);
        // Only the first attached step records the start time.
        if ((d_goToSpotGoalInstance != null) && Double.isNaN(d_tAttachBegin))
          d_tAttachBegin = kb.getCurrentSimTime();
      }
    }

    public OccAgent getGoToAgent() { return d_goToAgent; }
    public PointGoal.Instance getGoToSpotGoalInstance() { return d_goToSpotGoalInstance; }

    @Override
    public void end(KB kb, OccAgent occ)
    {
      if (d_isCanceled)
        return;
      // A finished, uncanceled attach makes the occupant passive and lowers its priority.
      occ.getOcc().isPassive = true;
      occ.getOcc().priority = OccPriority.lower(occ.getOcc().priority);
    }

    @Override
    public boolean isReached(KB kb, OccAgent occ)
    {
      if (d_isCanceled)
        // give up and plan a new behavior
        return true;

      // A fully occupied client ends the goal as canceled, even during the approach.
      if (d_clientAgent.isFullyOccupied())
      {
        d_isCanceled = true;
        return true;
      }

      if (d_approachingAgent || (d_goToSpotGoalInstance == null))
        return false;

      if (d_goToSpotGoalInstance.isReached(kb, occ))
        return true;

      if (Double.isNaN(d_tAttachBegin))
        return false;

      // The timeout is twice the travel time from rest over the remaining path at the occupant's
      // max velocity and start acceleration, fixed once computed. Example: if calcTravelTime gives
      // 5 s, the goal ends once more than 10 s have passed since attaching.
      if (Double.isNaN(d_maxAttachTime))
      {
        PathFollow pathFollow = occ.getPathFollow();
        if (pathFollow == null)
          return false;
        double dist = pathFollow.getRemainingDistance(occ, true);
        // An infinite distance leaves the timeout unset so a later call can try again.
        if (Double.isInfinite(dist))
          return false;
        d_maxAttachTime = 2 * OccAgent.calcTravelTime(
          0,
          OccAgent.getMaxVel(kb, occ.getOcc(), null),
          occ.getMaxStartAccel(kb),
          dist);
      }
      return kb.getCurrentSimTime() - d_tAttachBegin > d_maxAttachTime;
    }

    @Override
    public IProgressNote getProgress(KB kb, OccAgent occ)
    {
      return getCurrentGoalInstance(kb, occ).getProgress(kb, occ);
    }

    @Override
    public void doorCrossed(OccAgent occ, DoorQueue dq) { }

    @Override
    public boolean needsNewSteeringBehavior(KB kb, OccAgent occ)
    {
      // The spot instance is replaced every step once attached, so steering must be regenerated
      // each time. A canceled goal has no spot to steer for.
      return !d_approachingAgent && !d_isCanceled;
    }

    @Override
    public boolean contains(KB kb, OccAgent occ, TriPoint tp)
    {
      // Like getSeekPoint and getIdleSeek, this lazily builds and then delegates to the approach
      // goal while approaching, and to the spot goal after attaching.
      if (d_approachingAgent)
      {
        initGoToAgentPointGoal(kb, occ);
        return d_goToAgentPointGoalInstance.contains(kb, occ, tp);
      }
      initGoToSpotGoal(kb, occ);
      return d_goToSpotGoalInstance.contains(kb, occ, tp);
    }

    @Override
    public TriPoint getSeekPoint(KB kb, OccAgent occ)
    {
      if (d_approachingAgent)
      {
        initGoToAgentPointGoal(kb, occ);
        return d_goToAgentPointGoalInstance.getSeekPoint(kb, occ);
      }
      initGoToSpotGoal(kb, occ);
      return d_goToSpotGoalInstance.getSeekPoint(kb, occ);
    }

    @Override
    public ISeekCalc getIdleSeek(KB kb, OccAgent occ)
    {
      if (d_approachingAgent)
      {
        initGoToAgentPointGoal(kb, occ);
        return d_goToAgentPointGoalInstance.getIdleSeek(kb, occ);
      }
      initGoToSpotGoal(kb, occ);
      return d_goToSpotGoalInstance.getIdleSeek(kb, occ);
    }

    @Override
    public boolean isUrgent(KB kb, OccAgent occ) { return false; }
  }
}
