package inferno.sim.steering.locallyquickest;

import inferno.data2.ANode;
import inferno.data2.DoorDir;
import inferno.data2.OccPriority;
import inferno.data2.Occupant;
import inferno.data2.WingedEdge;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.path.DoorQueueEstimate;
import inferno.sim.path.DoorQueueEstimate.OccQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thunderheadeng.util.Pair;

/**
 * Per-agent estimate of the time to reach and pass a door, used to compare local path choices.
 * Subclasses may keep per-door memory between calls, which the clearing methods reset.
 */
public abstract class LocalTimeEstimate implements Serializable{

	public abstract double getQueueTime(KB kb, OccAgent occAgent, WingedEdge wedge, DoorDir doorDir, double sd, double spaceLen, double maxDoorQueueDist, double maxSeekConsumption);
	
	public abstract void clearAllMemory(); 
	public abstract void clearMemory(WingedEdge doorEdge, DoorDir doorDir); 
	
	public abstract double getTravelTime(KB curKB, OccAgent occAgent, double remLen); 
	
	public static class QueueSizes extends LocalTimeEstimate 
	{
		private static final long serialVersionUID = 2393774088912982239L;

		/**
		 * Keyed by door edge and direction. Holds the clamped flowrate and the queue position
		 * recorded while this agent was in that queue at an open door. Case 2 of the steering
		 * estimate reads it back only for agents whose queue limit is infinite.
		 */
		private Map<Pair<WingedEdge, DoorDir>,  Pair<Double, Integer>> d_flowrateMem = new HashMap<>();

		private static final double CACHE_UPDATE_INTERVAL = 5; 
		/**
		 * Advanced only when a sweep removes something, so until then every call past the interval
		 * repeats the sweep.
		 */
		private double d_flowrateMemLastUpdate = 0;

		@Override
		public void clearAllMemory( )
		{
			d_flowrateMem = new HashMap<>();
		}

		@Override
		public void clearMemory(WingedEdge doorEdge, DoorDir doorDir ) {
			d_flowrateMem.remove( new Pair<>( doorEdge, doorDir )); 
		}

		@Override
		public double getTravelTime(KB curKB, OccAgent occAgent,
				double remLen) {
			if (curKB.getParams().reactive_steering) {
				// Reactive steering uses the occupant's free maximum speed, ignoring local
				// crowding.
				return remLen / occAgent.getOcc().maxVel; 
			} else {
				// XXX: this introduces a bit of bias, as the occupant may not turn in time and may instead 
				// go another direction.  However, that's actually pretty rare, likely not a big effect.  
				// HOWEVER maybe we should instead *sample* the time model. 
				Occupant occ = occAgent.getOcc();
				ANode currNode = occ.curNode; 
				// Crowding density of the current node, e.g. 10 occupants in 20 m² gives 0.5,
				// which feeds the density-dependent speed.
				double currSD = currNode.getCorrespondingNumOccupants() / currNode.getArea();
				double maxVel = OccAgent.getMaxVel(curKB, occ, currSD, null);
				return remLen / maxVel; 
			}
		}
		
		/** Measures the time it would take to move from "sd" along the edge,
		 * through the queue, and to the doorway, based off of estimated occupant velocity and flowdata.<br>
		 * --Includes flowrate memory
		 * @param occAgent occupant for whom time is estimated
		 * @param wedge wingededge of the door/s
		 * @param doorDir direction to exit the transition from
		 * @param sd position along the edge from the door at which the occupant is residing
		 * @return time
		 */
		@Override
		public double getQueueTime(KB kb, OccAgent occAgent, WingedEdge wedge, DoorDir doorDir, double sd, double spaceLen, double maxDoorQueueDist, double maxSeekConsumption )
		{
			// A negative queue position encodes the insertion point; convert it to that position. 
			// XXX - the SFPE implementation of this is a bit of a disaster, and perhaps should not be used. . .
			int queuePos = kb.getPathEstimates().getQueue(wedge).getQueue(doorDir).getQueuePosition(occAgent, sd);
			// A negative position is the insertion point encoded as -(p)-1, e.g. -3 becomes 2.
			if(queuePos < 0 )
				queuePos = - queuePos - 1; 
			
			//use SFPE math if it's not a reactive sim
			if(kb.getParams().reactive_steering)
				return getLocalPathTimeSteering(kb, occAgent,wedge, doorDir, sd, spaceLen, queuePos, maxDoorQueueDist, maxSeekConsumption); 
			else
				return getLocalPathTimeSFPE(kb, occAgent, wedge, doorDir, sd, spaceLen, queuePos); 
		}

		public  double getLocalPathTimeSteering(
				KB curKB, 
				OccAgent occAgent, 
				WingedEdge wedge, 
				DoorDir doorDir, 
				double sd, 
				double spaceLen, 
				int queuePos, double maxDoorQueueDist, double maxSeekConsumption)
		{
			updateFlowrateMemory(curKB);

			DoorQueueEstimate dqEst = curKB.getPathEstimates().getQueue(wedge); 
			DoorQueueEstimate.OccQueue oq = dqEst.getQueue(doorDir); 	


			// XXX: AT SOME POINT, WE ACTUALLY SHOULD WORK THIS IN WITH THE TIME MODEL (WHICH IS TOO COARSE). 

			double time; 

			// if we have an infinite limit, then we assume the agent will never exceed that. . . 
			// This is not very accurate. . . 
			boolean canExceedQueue = !Double.isInfinite(maxDoorQueueDist); 


			// Get the queue start, if any.  XXX: either use seek curve or an approximation thereof, but 
			// this *should* be (and is) consistent. 			
			int queueStart = oq.getQueueBegin(); 

			// If sim mode includes the idea that agents might not wait, we limit the queue start to the maximum 
			// sized queue that the occupant will accept.  
			boolean isWait = DoorQueueEstimate.OccQueue.isQueuing(curKB, occAgent,wedge.data.node);
			// An agent with a finite limit who would wait is treated as the queue's start at its
			// own slot. That places it in case 1, and it waits rather than consuming the queue.
			if(canExceedQueue && isWait && (queueStart == -1 || queuePos < queueStart ))
				queueStart = queuePos; 

			FlowrateEval feval = evalFlowrate(curKB, wedge, doorDir, occAgent, canExceedQueue, queueStart, queuePos); 


			// CASE 1: We are currently in a queue, going into a door, and *intend on staying in that queue* 
			// we can avoid running into the time model or considering any other influences so long as there is no temporarily 
			// shorter path that is not queueing, which is a bit of a corner case.  
			if(queueStart != -1 && queuePos >= queueStart )    {
				
				double flowratePotential = getFlowratePotential(curKB, wedge, oq, occAgent, feval.minFlowrate, feval.maxFlowrate);
				
				int queuePosAdj = queuePos; 

				// It's a waiting exercise - the time to wait is simply number of people in the queue divided by flowrate: 
				if(feval.includeSelf)
					queuePosAdj++; 

				// A zero flowrate makes the door infinitely slow, so it never wins a comparison.
				time = flowratePotential != 0.0 ? queuePosAdj /	 flowratePotential : Double.POSITIVE_INFINITY; 

				// A closed door is not remembered, so its stalled rate cannot bias later
				// estimates. The unadjusted position is stored, which the sweep compares against
				// 0.
				if (!wedge.data.node.isClosed(curKB,  occAgent)) {
					d_flowrateMem.put( new Pair<>(wedge, doorDir), new Pair<>( flowratePotential, queuePos )); 
				}
			}
			// CASE 2: We are considering consuming the current queue 
			// XXX: This will, crucially, allow individuals in a queue to be double counted, at least in cases we utilize this in a pathfinding context.  
			// This is actually ok 99% of the time, as it is the same as saying they are just going to move up the queue before using it, 
			// which in reactive steering is actually quite likely to happen. 

			else {

				// if flowrate is 0, we are stuck, and this path is invalid.   
				if(feval.maxFlowrate == 0.0)
					time = Double.POSITIVE_INFINITY;
				else {

					// Check flowrate memory and see if we have previously been 
					// in the queue.  If we have and we got close, NOTE!!!  This can result in a *LOWER FLOWRATE* than one obtained 
					// if we ignore the memory, as the memory implies that there is more likely a flow in the opposite direction
					// XXX: UNCLEAR WHETHER OR NOT INCORPORATEING THE POTENTIAL MEMORY FOR PATH EVAL OFTEN DOESN"T MATTER AT ALL - TEST?  

					double adjFlowrate; 

					// A finite limit ignores memory. Only agents who always wait reuse the
					// flowrate seen while queued.
					if( canExceedQueue ) {
						adjFlowrate = feval.maxFlowrate; 
					}
					else {
						Pair<Double, Integer> bufferEntry = d_flowrateMem.get(new Pair<>(wedge, doorDir)); 
						if(bufferEntry != null)
							adjFlowrate = bufferEntry.v1; 
						else
							adjFlowrate = feval.maxFlowrate; 
					}

					// add one to the queue pos is we want the time to cross the edge as well. . .
					// XXX: for this model, I believe it would be more accurate to pre-emptively multiply the g(p) by feval.includeSelf. . . 
					// but let's wait and see how this looks. 
					if(feval.includeSelf)
						queuePos++; 

					// queuePos is the method's own copy, so the increment does not reach the
					// caller.
					time = adjFlowrate != 0.0 ? queuePos  / adjFlowrate : Double.POSITIVE_INFINITY; 
				}

			}
			return time; 
		}

		/**
		 * Once per CACHE_UPDATE_INTERVAL of sim time, memory is dropped in two cases. It goes when
		 * its queue has emptied although it was recorded behind others. It also goes when the same
		 * holds for the opposite direction. Keys are collected first because removing while
		 * iterating the entry set would fail.
		 */
		private void updateFlowrateMemory(KB curKB) {
			//update the door flowrate memory 
			if(curKB.getCurrentSimTime() > d_flowrateMemLastUpdate + CACHE_UPDATE_INTERVAL ) {
				// remove memory when queues reset or are cleared
				List<Pair<WingedEdge, DoorDir>> removeMem = new ArrayList<>();  
				for( Map.Entry<Pair<WingedEdge, DoorDir>,Pair<Double, Integer>> e : d_flowrateMem.entrySet() ) {
					Pair<WingedEdge, DoorDir> p = e.getKey(); 
					Pair<Double, Integer> queueState = e.getValue(); 

					DoorQueueEstimate dqEst = curKB.getPathEstimates().getQueue(p.v1);
					OccQueue oq = dqEst.getQueue(p.v2); 
					int qPosition = queueState.v2; 

					// if the current flowrate memory has an entry that no long exists in the queue, 
					// and that position is greater than 0, 
					// remove it
					if(oq.size() == 0 && qPosition > 0) 
						removeMem.add(p); 
					else {

						// also remove memory in the opposite direction - this is incompatible with the memory 
						// I suppose this is indicative that we got jammed up
						// and might as well reset memory
						OccQueue oqOpp = dqEst.getQueue(p.v2.opposite()); 
						Pair<Double, Integer> oppQueueState = d_flowrateMem.get(new Pair<>(p.v1, p.v2.opposite()));
						// No opposite entry counts as position 0, which never triggers removal.
						int oppQPosition = oppQueueState != null ? oppQueueState.v2 : 0; 
						if(oqOpp.size() == 0 && oppQPosition > 0 )
							removeMem.add(p); 
					}
				}
				// remove that which "expired" 
				for(Pair<WingedEdge,DoorDir> p : removeMem) {
					// Both directions go, since a rate remembered against one flow would be wrong
					// once the other resets.
					clearMemory(p.v1, p.v2); 
					// also remove the opposite flow; we don't want to contaminate the flowrate consideration 
					clearMemory(p.v1, p.v2.opposite()); 
				}
				if( !removeMem.isEmpty() )
					d_flowrateMemLastUpdate = curKB.getCurrentSimTime(); 
			}
		}

		private static class FlowrateEval {
			public final double minFlowrate, maxFlowrate; 
			public final boolean includeSelf; 
			/**
			 * @param minFlowrate
			 * @param maxFlowrate
			 * @param includeSelf
			 */
			public FlowrateEval(double minFlowrate, double maxFlowrate, boolean includeSelf) {
				this.minFlowrate = minFlowrate;
				this.maxFlowrate = maxFlowrate;
				this.includeSelf = includeSelf;
			}


		}

		/**
		 * Counterflow counts only when all of these hold. The reverse queue has a start, and that
		 * occupant is within 2.5 of the door. Its actual flowrate reaches the threshold. This
		 * agent's priority is not below that occupant's. cfQueueStart must be -1 or a valid index
		 * into oqRev.
		 */
		private static boolean isSignificantCounterflow(KB curKB, OccAgent occAgent, OccQueue oqRev, double cfFlowrate, int cfQueueStart, double minFlowrateFactor )
		{
			return cfQueueStart != -1 
					&& oqRev.get(cfQueueStart).dist <= 2.5 
					&& cfFlowrate >= minFlowrateFactor 
					&& OccPriority.compareLevels(occAgent.getPriority(curKB), oqRev.get(cfQueueStart).occ.getPriority(curKB)) >= 0 ;
		}

		
		/** Calculates the flowrate to use for modeling, based on the estimated local flow, 
		 * clamped between the given minimum and maximum flowrates.
		 */
		private static double getFlowratePotential(KB curKB, WingedEdge wedge, OccQueue oq, OccAgent occAgent ,
				double minFlowrate, double maxFlowrate) {
			// The optimistic rate, clamped to [min, max].
			double flowratePotential = oq.getFlowrate().getOptimistic(); 
			if(flowratePotential > maxFlowrate)
				flowratePotential = maxFlowrate; 
			else if(flowratePotential < minFlowrate)
				flowratePotential = minFlowrate; 

			// if the change is within the error the user is willing to accept, let's call it 0. . .  
			// (mostly in the numerical case. . . )  
			if(flowratePotential < 0.01 * oq.getFlowrate().getNominal())
				flowratePotential = 0; 
			
			return flowratePotential;
		}
		
		private static FlowrateEval evalFlowrate( KB curKB, WingedEdge wedge, DoorDir doorDir, OccAgent occAgent, boolean canExceedQueue, 
				int queueStart, int queuePos ) {
			DoorQueueEstimate dqEst = curKB.getPathEstimates().getQueue(wedge); 

			OccQueue oq = dqEst.getQueue(doorDir);
			
			
			double minFlowrate, maxFlowrate; 
			double minFlowrateFactor; 
			
			// XXX: ISSUE!!  On the way out, this is happening way more often, like when people mostly stop at doors. . . 
			// RIGHT!!  Because people are on the door, these values always return 0 if they move away from the center of the door!
			
			double nomFlowrate = oq.getFlowrate().getNominal(); 

			maxFlowrate = nomFlowrate; 
			double measFlowratePot = oq.getFlowrate().getActual(); 
			// A measured rate above nominal fixes both bounds to it and does not count the agent
			// itself.
			if( measFlowratePot > maxFlowrate ) {
				maxFlowrate = measFlowratePot; 
				minFlowrate = maxFlowrate; 
				return new FlowrateEval( minFlowrate, maxFlowrate,  false ); 
			} 
			
			minFlowrateFactor = curKB.getParams().min_flowrate_factor;
			
			boolean includeSelf = true; 

			OccQueue oqRev = dqEst.getQueue(doorDir.opposite()); 
			int cfQueueStart = oqRev.getQueueBegin(); 
			double cfFlowrate = oqRev.getFlowrate().getActual(); 

			// check for flow in the opposite direction...
			// if the occupant would not be first in the queue going in the reverse direction,
			// (or there is no queue in the reverse direction)
			// and the inbound flow is significant, 
			// fix the min flowrate 
			
			if(isSignificantCounterflow(curKB, occAgent, oqRev, cfFlowrate, cfQueueStart, 0.001 )) {
				// if there is a significant counterflow across the queue, the door is held up: 
				// no outflow is guaranteed, and the minimum flowrate factor is reduced to nearly 0
				maxFlowrate = 0.0;
				minFlowrateFactor = 0.001; 
				includeSelf = true; 
			} else {
				// otherwise subtract the counterflow from the maximum outflow as a first order of the impact
				maxFlowrate = nomFlowrate - cfFlowrate; 
				// Repeats the test at the front of the reverse queue (index 0, or -1 when empty).
				// The threshold here is the configured factor times nominal.
				if( isSignificantCounterflow(curKB, occAgent, oqRev, cfFlowrate, (oqRev.size() > 0 ? 0 : -1), 
						minFlowrateFactor * nomFlowrate) ) {
					// If the flow is *not* significant across the queue, but is near the front of the queue, dramatically
					// reduce the minimum flowrate factor, so that agents may effectively queue jump. . .  
					// note we *do* account for ourselves in this instance, to account for the fact that we are 
					// probably going to jump many in the queue. . . 
					minFlowrateFactor = 0.001; 
					includeSelf = true; 
				}
			}

			// Now compute the minimum and maximum flowrate - the max is raised to the min if it falls below it
			
			minFlowrate = Math.max(measFlowratePot, minFlowrateFactor * nomFlowrate ); 

			// Keeps max ≥ min. Max is zero only when both actual and factor × nominal are zero.
			if(maxFlowrate < minFlowrate )
				maxFlowrate = minFlowrate; 

			return new FlowrateEval(minFlowrate, maxFlowrate,  includeSelf); 
		}
		
		/**
		 * Queue position divided by nominal flowrate, e.g. 6 ahead at 1.2/s gives 5 s. Travel
		 * distance does not enter.
		 */
		public double getLocalPathTimeSFPE(KB curKB, OccAgent occAgent, WingedEdge wedge, DoorDir doorDir, double sd, double spaceLen, int queuePos) {
			return queuePos / wedge.data.node.doorQueue.getNominalFlowrate(curKB, doorDir); 
		}
	}
}
