/*
 * Single-method callback contract: implementers put the work to run in perform.
 */
package sr.daiv.france.task;

public interface Action {

	public void perform();

}
