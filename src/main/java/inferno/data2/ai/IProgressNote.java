/*
 * GoalUtil.getSeekProgress replaces a note only when the distance shrinks.
 */
package inferno.data2.ai;

/**
 * The remaining distance a seek goal saw at a time.
 */
public interface IProgressNote
{
  double getTime();

  double getRemainingDistance();
}
