/*
 * Holds one private boolean flag, enabled, with no accessors.
 */
package com.prisarel.login;

public class Settings {

	private boolean enabled;
}
