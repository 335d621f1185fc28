// Plain stand-in for the simulator's part: a point on a triangle.
package inferno.data2;

import inferno.sim.steering.ITpSource;

import java.io.Serializable;

import javax.vecmath.Point3d;

public class TriPoint implements ITpSource, Serializable
{
  private static final long serialVersionUID = 1L;

  public final Tri tri;
  public final Point3d p;

  public TriPoint(Tri tri, Point3d p)
  {
    this.tri = tri;
    this.p = p;
  }

  @Override
  public TriPoint getTriPoint() { return this; }
}
