// Plain stand-in for the simulator's part: one triangle of a node's mesh.
package inferno.data2;

import java.io.Serializable;

import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

public class Tri implements Serializable
{
  private static final long serialVersionUID = 1L;

  public final ANode node;
  public final Point3d center;
  /** The floor's plane a x + b y + c z + d = 0. */
  public final Vector4d plane;

  /** Adds itself to the node's mesh. */
  public Tri(ANode node, Point3d center, Vector4d plane)
  {
    this.node = node;
    this.center = center;
    this.plane = plane;
    node.getMesh().add(this);
  }
}
