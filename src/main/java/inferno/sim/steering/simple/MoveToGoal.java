package inferno.sim.steering.simple;

import inferno.data2.Occupant;
import inferno.data2.TriPoint;
import inferno.geom.SeekCurve;
import inferno.geom.Util;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.IPathPlanner;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.LostException;
import inferno.sim.steering.PathFollow;
import inferno.sim.steering.Steer;
import inferno.sim.steering.SteerUtil;
import inferno.sim.steering.inverse.WanderRoom;

import java.io.Serializable;
import java.util.Collections;
import java.util.function.Predicate;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.IParametric3D;
import thunderheadeng.geometry.LineSeg3D;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.util.Filters;

/**
 * Heads straight for the path's seek point, with no avoidance of other agents. The steer accepts
 * all agents and lists no neighbours.
 */
public class MoveToGoal implements ISteeringBehavior, Serializable {

	static final long serialVersionUID = 1L;
	/**
	 * Starts as zero. It holds the last valid nonzero velocity, so a degenerate step repeats the
	 * previous motion.
	 */
	private Vector3d d_lastVel = new Vector3d();
	private final PathFollow d_pathFollow;
	private WanderRoom d_currRoomWander;

	public MoveToGoal(KB kb, OccAgent occAgent, final IPathPlanner pathPlanner) {
		this(new PathFollow(kb, occAgent,  pathPlanner)); 
	}
	
	/**
	 * @param pathFollow
	 */
	public MoveToGoal(PathFollow pathFollow) {
		d_pathFollow = pathFollow;
	}
	
	
	@Override
	public double getTimeLimit(KB curKB, OccAgent occAgent)
	{
		// Never expires, so the behavior stays active until replaced.
		return Double.POSITIVE_INFINITY;
	}
	
	public String getName()
	{
		return "Direct Navigation, No Reactive Steering"; 
	}
	
	@Override
	public void doorCrossed(double time, OccAgent occAgent, DoorQueue queue)
	{
		d_pathFollow.getPathPlanner().doorCrossed(time, occAgent, queue);
	}

	@Override
	public PathFollow getPathFollow(OccAgent occAgent)
	{
		return d_pathFollow;
	}

	@Override
	public SeekCurve generateSeekCurve(KB curKB, OccAgent occAgent)
			throws LostException
	{
		// request a path
		final Occupant occ = occAgent.getOcc();
		d_pathFollow.planPath(curKB, occAgent);
		// A virtual seek means no door target in this node. The room-wander curve is reused with
		// its last flag forced false.
		if (d_pathFollow.getSeek().isVirtual(occ.curNode)) {
			// follow virtual seek - in this case, our curve will reflect
			// that want to wander around the room in some fashion
			SeekCurve roomCurve = getCurrentRoomWander(curKB, occAgent)
					.generateSeekCurve(curKB, occAgent);
			return new SeekCurve(roomCurve.curve, roomCurve.wallSlider,
					roomCurve.transientPathFilter, false);
		}

		LineSeg3D seekEdge;
		final Point3d curPos = occAgent.getPos();
		final TriPoint seekPt = d_pathFollow.getSeekPt();

		// calculate a direction... what we do depends on a few things.
		if (!curPos.epsilonEquals(seekPt.p, 1e-6)) {
			seekEdge = new LineSeg3D(occAgent.getPos(), seekPt.p);
		} else {
			// we don't have a direction - we have to "predict" one.  note that the seek
			// edge must have length to it, so we set the edge here. . . 
			Vector3d dir = SteerUtil.getPredictDir(curKB, occAgent, d_pathFollow);
			seekEdge = new LineSeg3D(curPos, Util3D.add(curPos, dir));
		}

		return Util.generateSeekCurve(curKB, occAgent, seekEdge, true,
				d_pathFollow.getPathPlanner().getTransientEdgeFilter(curKB, occAgent));
	}

	/**
	 * Returns a WanderRoom object that is valid for the room, instantiating
	 * anew if the room changes.
	 */
	public WanderRoom getCurrentRoomWander(KB curKB, OccAgent occAgent) {
		// One WanderRoom is cached and rebuilt only when the occupant's node is not among its
		// rooms.
		if (d_currRoomWander == null
				|| !d_currRoomWander.getRooms().contains(occAgent.getOcc().curNode)) {
			d_currRoomWander = new WanderRoom(curKB, occAgent,
					Collections.singleton(occAgent.getOcc().curNode));
		}
		return d_currRoomWander;
	}

	@Override
	public Steer steer(final KB curKB, final OccAgent occAgent, SeekCurve curve, Predicate<OccAgent> occFilter) {
		final Vector3d vel = getDesiredVel(curve.curve, occAgent.getOcc(), curKB); 

		if (Util.isValid(vel) && vel.lengthSquared() > 0) {
			d_lastVel = vel;
		}
		return new Steer(null, d_lastVel, d_lastVel, occAgent
				.getOcc().priority, 1.0, Filters.<OccAgent> acceptAll(),
				new OccAgent[0]);
	}

	
	/** Calculates the desired velocity to move to, along the tangent at the start of the main curve, 
	 * scaled to the occupant's maximum velocity. 
	 */
	public static Vector3d getDesiredVel( IParametric3D mainCurve, Occupant occ, KB curKB  )
		{
			
			// A zero tangent normalizes to NaN. The assert catches that only with assertions
			// enabled, and steer then keeps the previous velocity.
			Vector3d vel = mainCurve.getTangent(0.0);
			vel.normalize();
			vel.scale(OccAgent.getMaxVel(curKB, occ, vel));


			// mold onto the plane of the occupant
			
			Util.projectAlongZEq(occ.tri.plane, vel);

			assert( Util.isValid(vel) );

			return vel;

		}

}
