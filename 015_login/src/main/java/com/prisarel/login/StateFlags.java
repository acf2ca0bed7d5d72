/*
 * Holds a single global mutable flag that starts false and is shared by all code.
 */
package com.prisarel.login;

public class StateFlags {
	public static boolean enabled = false;
}
