// Plain stand-in for the simulator's part: an occupant's priority level.
package inferno.data2;

import java.io.Serializable;

public class OccPriority implements Serializable
{
  private static final long serialVersionUID = 1L;

  public final int level;

  public OccPriority(int level)
  {
    this.level = level;
  }

  public static OccPriority lower(OccPriority priority) { return new OccPriority(priority.level - 1); }

  /** With the sign of a - b. */
  public static int compareLevels(OccPriority a, OccPriority b) { return Integer.compare(a.level, b.level); }
}
