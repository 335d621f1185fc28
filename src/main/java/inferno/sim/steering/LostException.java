/*
 * Checked exception, thrown for example by LocallyQuickest when no open door leads on to a target.
 */
package inferno.sim.steering;

/**
 * No route from the agent to its target.
 */
public class LostException extends Exception {

	private static final long serialVersionUID = 1L;
}
