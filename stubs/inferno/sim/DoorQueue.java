// Plain stand-in for the simulator's part: a door's queue, with its rated flow.
package inferno.sim;

import inferno.data2.DoorDir;

import java.io.Serializable;

public class DoorQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double d_nominalFlowrate;

	public DoorQueue(double nominalFlowrate) {
		d_nominalFlowrate = nominalFlowrate;
	}

	/** Persons/s, the same both ways. */
	public double getNominalFlowrate(KB kb, DoorDir dir) {
		return d_nominalFlowrate;
	}
}
