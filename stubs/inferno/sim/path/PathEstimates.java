// Plain stand-in for the simulator's part: the door queues it tracks, one estimate per door edge.
package inferno.sim.path;

import inferno.data2.WingedEdge;
import inferno.sim.KB;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PathEstimates implements Serializable {

	private static final long serialVersionUID = 1L;

	private final KB d_kb;
	final Map<WingedEdge, DoorQueueEstimate> d_estimates = new HashMap<>();

	public PathEstimates(KB kb) {
		d_kb = kb;
	}

	/** Made on first use and kept. */
	public DoorQueueEstimate getQueue(WingedEdge edge) {
		return d_estimates.computeIfAbsent(edge, e -> new DoorQueueEstimate(d_kb, e));
	}
}
