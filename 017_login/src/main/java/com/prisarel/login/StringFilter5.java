package com.prisarel.login;

/**
 * Interface for filtering strings.
 */
public interface StringFilter5 {

	/**
	 * Tests whether a string meets certain criteria.
	 *
	 * @param s the string to test
	 * @return `true` if the string meets the criteria, `false` otherwise
	 */
	boolean filter(String s);

}
