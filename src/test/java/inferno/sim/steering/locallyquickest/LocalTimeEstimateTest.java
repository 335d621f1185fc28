/*
 * Tests LocalTimeEstimate.QueueSizes on one door of nominal flowrate 1.2, with the agent at (0,
 * 0), 5 m from the door at (5, 0). Each case builds a fresh KB but keeps the door and the
 * estimate, so a rate remembered under one KB shows up under another. Queue times are occupants
 * over a flowrate chosen by the steering mode, any remembered rate and any counterflow.
 */
package inferno.sim.steering.locallyquickest;

import static org.junit.Assert.assertEquals;

import inferno.World;
import inferno.data2.ANode;
import inferno.data2.DoorDir;
import inferno.data2.OccPriority;
import inferno.data2.WingedEdge;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.path.DoorQueueEstimate.OccQueue;
import inferno.sim.steering.simple.MoveToGoal;

import java.util.Set;

import org.junit.Test;

public class LocalTimeEstimateTest {

	private static final double INF = Double.POSITIVE_INFINITY;

	private final ANode d_hall = World.room(10, 0, 0);
	private final ANode d_exit = World.room(10, 10, 0);
	private final WingedEdge d_door = World.door(d_hall, d_exit, 5, 0, 1.2);
	private final DoorDir d_out = d_door.getDirOutOf(d_hall);
	private final OccAgent d_occ = World.agent(d_hall, 0, 0);
	private final LocalTimeEstimate d_estimate = new LocalTimeEstimate.QueueSizes();

	/** A KB whose queue out of the hall holds occupants waiting at these distances from the door. */
	private KB kb(boolean reactive, double... waitingDists) {
		KB kb = new KB();
		kb.getParams().reactive_steering = reactive;
		for (double dist : waitingDists)
			queue(kb, d_out).add(World.agent(d_hall, 5 - dist, 0), dist, true);
		return kb;
	}

	private OccQueue queue(KB kb, DoorDir dir) {
		return kb.getPathEstimates().getQueue(d_door).getQueue(dir);
	}

	/** As the planner asks it, 5 m from the door. */
	private double queueTime(KB kb) {
		return d_estimate.getQueueTime(kb, d_occ, d_door, d_out, 5, 5, INF, INF);
	}

	@Test
	public void estimatesQueueAndTravelTimes() {
		// not reactive: 3 ahead at the nominal 1.2/s; speed at 1 person/m^2 by the SFPE rule
		KB sfpe = kb(false, 1, 2, 3);
		// 3 ahead / 1.2 = 2.5 s.
		assertEquals(2.5, queueTime(sfpe), 1e-9);
		d_hall.setCorrespondingNumOccupants(10);
		// At 1 person/m^2, OccAgent's rule gives 1.19 * 0.734 / 0.856, about 1.02 m/s, so 10 m
		// takes about 9.8 s.
		assertEquals(10 / (1.19 * (1 - 0.266) / (1 - 0.266 * 0.54)), d_estimate.getTravelTime(sfpe, d_occ, 10), 1e-9);
		// reactive: 3 ahead and itself at the optimistic rate; free speed
		KB reactive = kb(true, 1, 2, 3);
		queue(reactive, d_out).getFlowrate().setOptimistic(0.6);
		// Four occupants at 0.6 take about 6.67 s.
		assertEquals(4 / 0.6, queueTime(reactive), 1e-9);
		assertEquals(10 / 1.19, d_estimate.getTravelTime(reactive, d_occ, 10), 1e-9);
	}

	@Test
	public void remembersTheQueuedRateUntilSweptOrCleared() {
		KB queued = kb(true, 1, 2);
		// The agent joins at 5 m, behind those at 1 and 2 m, so the three of them at 0.5 take 6 s.
		queue(queued, d_out).add(d_occ, 5, true);
		queue(queued, d_out).getFlowrate().setOptimistic(0.5);
		assertEquals(3 / 0.5, queueTime(queued), 1e-9);
		// later, with no queue, the remembered rate stands in for the nominal one
		KB later = kb(true);
		// Only the agent itself counts here: 1 / 0.5 = 2 s.
		assertEquals(1 / 0.5, queueTime(later), 1e-9);
		// swept once 5 s have passed with its queue empty
		later.setCurrentSimTime(6);
		assertEquals(1 / 1.2, queueTime(later), 1e-9);
		// a closed door is not remembered
		d_door.data.node.setClosed(true);
		queueTime(queued);
		d_door.data.node.setClosed(false);
		assertEquals(1 / 1.2, queueTime(later), 1e-9);
		// crossing a door clears it
		queueTime(queued);
		assertEquals(1 / 0.5, queueTime(later), 1e-9);
		MoveToGoal steering = new MoveToGoal(later, d_occ, new LocallyQuickest(d_occ, d_estimate, new RoomTarget(Set.of(d_exit))));
		steering.doorCrossed(6, d_occ, d_door.data.node.doorQueue);
		assertEquals(1 / 1.2, queueTime(later), 1e-9);
	}

	@Test
	public void significantCounterflowHoldsTheDoorUp() {
		KB kb = kb(true, 1, 2, 3);
		// One occupant 1 m away, coming the other way at an actual 0.5 persons/s, makes the queue
		// time infinite.
		queue(kb, d_out.opposite()).add(World.agent(d_exit, 6, 0), 1, true);
		queue(kb, d_out.opposite()).getFlowrate().setActual(0.5);
		assertEquals(INF, queueTime(kb), 0);
		// farther than 2.5 m, or of higher priority: it only takes its share of the nominal 1.2/s
		KB far = kb(true, 1, 2, 3);
		queue(far, d_out.opposite()).add(World.agent(d_exit, 8, 0), 3, true);
		queue(far, d_out.opposite()).getFlowrate().setActual(0.5);
		// The 0.5 of counterflow leaves 0.7 of the 1.2, so four occupants, the agent included,
		// take about 5.71 s.
		assertEquals(4 / 0.7, queueTime(far), 1e-9);
		// Priority -1 ranks below the default 0 that the counterflow occupant holds, so the near
		// counterflow in kb no longer blocks.
		d_occ.getOcc().priority = new OccPriority(-1);
		assertEquals(4 / 0.7, queueTime(kb), 1e-9);
	}
}
