// Plain stand-in for the simulator's part: the module of an agent who needs assistants.
package inferno.sim;

import inferno.data2.TriPoint;
import inferno.sim.steering.ITpSource;

import java.io.Serializable;

import javax.vecmath.Point3d;

public class AssistedEvacClientAgent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final OccAgent d_client;
	/** The occupant holding each spot, null while it is free. */
	private final OccAgent[] d_holders;

	public AssistedEvacClientAgent(OccAgent client, int spots) {
		d_client = client;
		d_holders = new OccAgent[spots];
	}

	/**
	 * The spot reserved for occ; with none, the first free one, now reserved for it; null when
	 * others hold every spot.
	 */
	public ITpSource getReservedSpotWithBackup(OccAgent occ) {
		int free = -1;
		for (int i = 0; i < d_holders.length; i++) {
			if (d_holders[i] == occ)
				return new Spot(i);
			if (free == -1 && d_holders[i] == null)
				free = i;
		}
		if (free == -1)
			return null;
		d_holders[free] = occ;
		return new Spot(free);
	}

	/** Every spot is held by an occupant that is already attached. */
	public boolean isFullyOccupied() {
		for (OccAgent holder : d_holders)
			if (holder == null || !holder.getOcc().isPassive)
				return false;
		return true;
	}

	/** A spot at twice the client's enclosing radius, evenly around it, that follows the client. */
	private class Spot implements ITpSource {

		private static final long serialVersionUID = 1L;

		private final int d_index;

		Spot(int index) {
			d_index = index;
		}

		@Override
		public TriPoint getTriPoint() {
			double angle = 2 * Math.PI * d_index / d_holders.length;
			double dist = 2 * d_client.getCollisionShape().getEnclosingRadius();
			Point3d p = new Point3d(d_client.getPos());
			p.x += dist * Math.cos(angle);
			p.y += dist * Math.sin(angle);
			return new TriPoint(d_client.getOcc().tri, p);
		}
	}
}
