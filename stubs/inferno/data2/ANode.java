// Plain stand-in for the simulator's part: a room or a door, as plain data.
package inferno.data2;

import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ANode implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final List<Tri> d_mesh = new ArrayList<>();
  private final List<WingedEdge> d_doorEdges = new ArrayList<>();
  private final double d_area;
  private Double d_radiusModifier;
  private int d_maxOccupants = Integer.MAX_VALUE;
  private Integer d_elevatorLevel;
  private int d_numOccupants;
  private boolean d_closed;
  /** The door's queue; null for a room. */
  public DoorQueue doorQueue;

  public ANode(double area)
  {
    d_area = area;
  }

  /** Filled by each new Tri of this node. */
  public List<Tri> getMesh() { return d_mesh; }

  /** The doors of a room, filled by each new WingedEdge. */
  public List<WingedEdge> getDoorEdges() { return d_doorEdges; }

  public double getArea() { return d_area; }

  public Double getRadiusModifier() { return d_radiusModifier; }

  /** Integer.MAX_VALUE: no limit. */
  public int getMaxOccupants() { return d_maxOccupants; }

  /** Null unless the room is an elevator level. */
  public Integer getElevatorLevel() { return d_elevatorLevel; }

  public int getCorrespondingNumOccupants() { return d_numOccupants; }

  public boolean isClosed(KB kb, OccAgent occ) { return d_closed; }

  public void setRadiusModifier(Double radiusModifier) { d_radiusModifier = radiusModifier; }

  public void setMaxOccupants(int maxOccupants) { d_maxOccupants = maxOccupants; }

  public void setElevatorLevel(Integer elevatorLevel) { d_elevatorLevel = elevatorLevel; }

  public void setCorrespondingNumOccupants(int numOccupants) { d_numOccupants = numOccupants; }

  public void setClosed(boolean closed) { d_closed = closed; }
}
