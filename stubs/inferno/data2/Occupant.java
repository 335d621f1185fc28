// Plain stand-in for the simulator's part: an occupant's state, as plain data.
package inferno.data2;

import inferno.data2.ai.IGoal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

public class Occupant implements Serializable
{
  private static final long serialVersionUID = 1L;

  public ANode curNode;
  public Tri tri;
  public Point3d loc = new Point3d();
  public OccPriority priority = new OccPriority(0);
  /** Free walking speed, m/s. */
  public double maxVel = 1.19;
  public double comfortDist = 0.5;
  public double radius = 0.25;
  /** m/s^2. */
  public double startAccel = 1.0;
  public boolean requiresAssistance;
  public boolean isPassive;
  public List<IGoal> behavior = new ArrayList<>();
  /** Index of the current goal in behavior. */
  public int d_goalIndex;
  /** The tags held, each with the time it was set. */
  public Map<Tag, Double> tags = new HashMap<>();
}
