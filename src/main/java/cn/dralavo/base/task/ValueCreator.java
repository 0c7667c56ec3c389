package cn.dralavo.base.task;

/**
 * A object creator, as factory.
 * 
 */
public interface ValueCreator {

	/**
	 * Create and return a value.
	 * 
	 * @return the value, or null;
	 */
	Object create();
}
