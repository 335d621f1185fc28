// Plain stand-in for the simulator's part: the simulation state.
package inferno.sim;

import inferno.sim.path.PathEstimates;

import java.io.Serializable;

public class KB implements Serializable {

	private static final long serialVersionUID = 1L;

	private double d_simTime;
	private final Params d_params = new Params();
	private final PathEstimates d_pathEstimates = new PathEstimates(this);

	public double getCurrentSimTime() {
		return d_simTime;
	}

	public void setCurrentSimTime(double time) {
		d_simTime = time;
	}

	public Params getParams() {
		return d_params;
	}

	public PathEstimates getPathEstimates() {
		return d_pathEstimates;
	}

	public static class Params implements Serializable {

		private static final long serialVersionUID = 1L;

		public boolean reactive_steering;
		/** The least flowrate a door queue keeps, as a share of its nominal flowrate. */
		public double min_flowrate_factor = 0.1;
	}
}
