/*
 * Holds two private static ints computed by rotating constant powers of two.
 */
package com.prisarel.login;

class ModeSwitchMap {
	private static int cMapping;
	private static int bMapping = (8192 >>> 109 | 8192 << -109) & ~0;

	static {
		// Evaluates to 2.
		cMapping = 8388608 >>> 118 | 8388608 << ~118 + 1;
	}
}
