package cn.dralavo.base.task;

/**
 * A value computer.
 * 
 */
public interface ValueComputer {

	/**
	 * Compute and return a value.
	 */
	Object compute();
}
