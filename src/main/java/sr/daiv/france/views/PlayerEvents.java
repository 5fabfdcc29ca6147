/*
 * Declares a nested Callback interface that has no methods.
 */
package sr.daiv.france.views;

public class PlayerEvents {
	public static interface Callback {
	}
}
