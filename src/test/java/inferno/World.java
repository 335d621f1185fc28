/*
 * Builds tiny worlds out of rooms of flat triangles and doors, places agents, and advances one
 * agent at a time by simple Euler steps, playing the simulator's part. A door is itself a
 * one-triangle node with a DoorQueue, joined to two rooms by a WingedEdge; step plans, steers and
 * moves only the given agent, then adds dt to the clock.
 */
package inferno;

import inferno.data2.ANode;
import inferno.data2.Occupant;
import inferno.data2.Tri;
import inferno.data2.WingedEdge;
import inferno.sim.DoorQueue;
import inferno.sim.KB;
import inferno.sim.OccAgent;
import inferno.sim.steering.ISteeringBehavior;
import inferno.sim.steering.LostException;
import inferno.sim.steering.Steer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

import thunderheadeng.util.Filters;

/**
 * Plays the simulator's part for the tests and the example: builds small worlds and moves agents.
 */
public final class World
{
  /**
   * The plane z = 0, given as (a, b, c, d), used for every triangle.
   */
  public static final Vector4d FLAT = new Vector4d(0, 0, 1, 0);

  private World() {}

  /** A room of that area with a flat triangle centred at each (x, y) pair. */
  public static ANode room(double area, double... xy)
  {
    ANode room = new ANode(area);
    // xy is read in pairs, and an odd length throws on the last index.
    for (int i = 0; i < xy.length; i += 2)
      new Tri(room, new Point3d(xy[i], xy[i + 1], 0), FLAT);
    return room;
  }

  /** A door at (x, y) joining the rooms, rated at flowrate persons/s. */
  public static WingedEdge door(ANode a, ANode b, double x, double y, double flowrate)
  {
    ANode door = new ANode(1);
    door.doorQueue = new DoorQueue(flowrate);
    return new WingedEdge(new Tri(door, new Point3d(x, y, 0), FLAT), a, b);
  }

  public static OccAgent agent(ANode room, double x, double y)
  {
    OccAgent agent = new OccAgent(new Occupant());
    place(agent, room, x, y);
    return agent;
  }

  /** Puts the agent at (x, y) on the room's first triangle. */
  public static void place(OccAgent agent, ANode room, double x, double y)
  {
    agent.getOcc().curNode = room;
    // Always the first triangle, whatever (x, y) is, so the position and the triangle may
    // disagree.
    agent.getOcc().tri = room.getMesh().get(0);
    agent.getOcc().loc.set(x, y, 0);
  }

  /** One step: plan, steer, move the agent by the velocity for dt, advance the time. */
  public static Steer step(KB kb, OccAgent agent, ISteeringBehavior steering, double dt) throws LostException
  {
    Steer steer = steering.steer(kb, agent, steering.generateSeekCurve(kb, agent), Filters.acceptAll());
    // Explicit Euler: loc += dt * vel, so vel (1, 0, 0) over 0.1 s moves the agent 0.1 in x.
    agent.getOcc().loc.scaleAdd(dt, steer.vel, agent.getOcc().loc);
    kb.setCurrentSimTime(kb.getCurrentSimTime() + dt);
    return steer;
  }
}
