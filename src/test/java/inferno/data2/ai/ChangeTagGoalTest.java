/*
 * Checks that a ChangeTagGoal sets or clears its tags within one begin, isReached, end cycle,
 * stamping each tag with the current sim time. It also checks that equality and hash codes ignore
 * tag order but not the operator or the tag set.
 */
package inferno.data2.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import inferno.World;
import inferno.data2.Tag;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.util.Map;

import org.junit.Test;

public class ChangeTagGoalTest
{
  private final Tag d_a = new Tag("a");
  private final Tag d_b = new Tag("b");

  /**
   * Tags are checked only after end, so these tests hold whether begin or end applies them;
   * isReached must already be true right after begin.
   */
  private static void run(KB kb, OccAgent occ, ChangeTagGoal goal)
  {
    IIdleGoalInstance instance = goal.begin(kb, occ);
    assertTrue(instance.isReached(kb, occ));
    instance.end(kb, occ);
  }

  @Test
  public void tagsThenUntags()
  {
    KB kb = new KB();
    OccAgent occ = World.agent(World.room(10, 0, 0), 0, 0);
    kb.setCurrentSimTime(3);
    run(kb, occ, ChangeTagGoal.tag(d_a, d_b));
    // Both tags carry 3.0, the sim time set above.
    assertEquals(Map.of(d_a, 3.0, d_b, 3.0), occ.getOcc().tags);
    run(kb, occ, ChangeTagGoal.untag(d_a));
    // Untagging removes only d_a; d_b keeps the time it was set.
    assertEquals(Map.of(d_b, 3.0), occ.getOcc().tags);
  }

  @Test
  public void equalityIgnoresTagOrderButNotOperator()
  {
    assertEquals(ChangeTagGoal.tag(d_a, d_b), ChangeTagGoal.tag(d_b, d_a));
    assertEquals(ChangeTagGoal.tag(d_a, d_b).hashCode(), ChangeTagGoal.tag(d_b, d_a).hashCode());
    assertNotEquals(ChangeTagGoal.tag(d_a), ChangeTagGoal.untag(d_a));
    assertNotEquals(ChangeTagGoal.tag(d_a), ChangeTagGoal.tag(d_a, d_b));
  }
}
