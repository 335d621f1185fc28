// Plain stand-in for the simulator's part: a named tag an occupant may hold.
package inferno.data2;

import inferno.sim.OccAgent;

import java.io.Serializable;

public class Tag implements Serializable
{
  private static final long serialVersionUID = 1L;

  public final String name;

  public Tag(String name)
  {
    this.name = name;
  }

  public void tag(double time, OccAgent occ) { occ.getOcc().tags.put(this, time); }

  public void untag(double time, OccAgent occ) { occ.getOcc().tags.remove(this); }
}
