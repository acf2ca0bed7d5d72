/*
 * Holds three private static ints, each set by Integer.reverse at class load.
 */
package com.prisarel.login;

class SwitchMapHolder4
{
	private static int valueOne = Integer.reverse(-2147483648);
	private static int valueTwo = Integer.reverse(1073741824);
	private static int valueThree = Integer.reverse(-1073741824);
}
