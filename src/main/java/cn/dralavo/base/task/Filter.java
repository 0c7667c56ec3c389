package cn.dralavo.base.task;

/**
 * Filter a object
 * 
 */
public interface Filter {

	/**
	 * Test the object meets/does NOT meet something.
	 */
	boolean test(Object obj);
}
