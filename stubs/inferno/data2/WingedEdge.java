// Plain stand-in for the simulator's part: where a door meets the mesh, joining two rooms.
package inferno.data2;

import java.io.Serializable;

public class WingedEdge implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The door's triangle: data.node is the door, data.center the door point. */
  public final Tri data;
  private final ANode d_roomA;
  private final ANode d_roomB;

  /** Adds itself to the door edges of both rooms. */
  public WingedEdge(Tri data, ANode roomA, ANode roomB)
  {
    this.data = data;
    d_roomA = roomA;
    d_roomB = roomB;
    roomA.getDoorEdges().add(this);
    roomB.getDoorEdges().add(this);
  }

  public ANode getOtherRoom(ANode room) { return room == d_roomA ? d_roomB : d_roomA; }

  /** The way through the door that leads out of the room. */
  public DoorDir getDirOutOf(ANode room) { return room == d_roomA ? DoorDir.A_TO_B : DoorDir.B_TO_A; }
}
