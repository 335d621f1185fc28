// Plain stand-in for the simulator's part: the occupants heading through a door, each way.
package inferno.sim.path;

import inferno.data2.ANode;
import inferno.data2.DoorDir;
import inferno.data2.WingedEdge;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DoorQueueEstimate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final WingedEdge d_edge;
	private final Map<DoorDir, OccQueue> d_queues = new EnumMap<>(DoorDir.class);

	public DoorQueueEstimate(KB kb, WingedEdge edge) {
		d_edge = edge;
		for (DoorDir dir : DoorDir.values())
			d_queues.put(dir, new OccQueue(edge.data.node.doorQueue.getNominalFlowrate(kb, dir)));
	}

	public OccQueue getQueue(DoorDir dir) {
		return d_queues.get(dir);
	}

	/** The occupants heading through the door one way, nearest first. */
	public static class OccQueue implements Serializable {

		private static final long serialVersionUID = 1L;

		private final List<Entry> d_entries = new ArrayList<>();
		private final Flowrate d_flowrate;

		public OccQueue(double nominalFlowrate) {
			d_flowrate = new Flowrate(nominalFlowrate);
		}

		/** Puts the occupant in its place by distance to the door. */
		public void add(OccAgent occ, double dist, boolean waiting) {
			int i = 0;
			while (i < d_entries.size() && d_entries.get(i).dist <= dist)
				i++;
			d_entries.add(i, new Entry(occ, dist, waiting));
		}

		public int size() {
			return d_entries.size();
		}

		public Entry get(int index) {
			return d_entries.get(index);
		}

		/** The agent's index or, when absent, -(p) - 1 with p the number of entries nearer than dist. */
		public int getQueuePosition(OccAgent occ, double dist) {
			int nearer = 0;
			for (int i = 0; i < d_entries.size(); i++) {
				if (d_entries.get(i).occ == occ)
					return i;
				if (d_entries.get(i).dist < dist)
					nearer++;
			}
			return -nearer - 1;
		}

		/** Index of the first waiting entry, -1 when none waits. */
		public int getQueueBegin() {
			for (int i = 0; i < d_entries.size(); i++)
				if (d_entries.get(i).waiting)
					return i;
			return -1;
		}

		public Flowrate getFlowrate() {
			return d_flowrate;
		}

		/** Whether the agent waits in a queue of that door. */
		public static boolean isQueuing(KB kb, OccAgent occ, ANode door) {
			for (DoorQueueEstimate est : kb.getPathEstimates().d_estimates.values())
				if (est.d_edge.data.node == door)
					for (OccQueue oq : est.d_queues.values())
						for (Entry e : oq.d_entries)
							if (e.occ == occ && e.waiting)
								return true;
			return false;
		}
	}

	public static class Entry implements Serializable {

		private static final long serialVersionUID = 1L;

		public final OccAgent occ;
		/** Distance to the door. */
		public final double dist;
		public final boolean waiting;

		public Entry(OccAgent occ, double dist, boolean waiting) {
			this.occ = occ;
			this.dist = dist;
			this.waiting = waiting;
		}
	}

	/** Rates through the door one way, persons/s. */
	public static class Flowrate implements Serializable {

		private static final long serialVersionUID = 1L;

		private final double d_nominal;
		private double d_actual;
		private double d_optimistic;

		public Flowrate(double nominal) {
			d_nominal = nominal;
			d_optimistic = nominal;
		}

		/** The door's rated flow. */
		public double getNominal() {
			return d_nominal;
		}

		/** Measured lately. */
		public double getActual() {
			return d_actual;
		}

		public double getOptimistic() {
			return d_optimistic;
		}

		public void setActual(double actual) {
			d_actual = actual;
		}

		public void setOptimistic(double optimistic) {
			d_optimistic = optimistic;
		}
	}
}
