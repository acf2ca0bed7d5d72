/*
 * Builds a table once, at class load, from ActionType ordinals to case values.
 */
package com.prisarel.login;

class EnumOrdinalMap3 {
	private static int highMask = 2048 >>> 107 | 2048 << -107;
	static final int[] actionTypeOrdinals;
	private static int lowMask = 64 >>> 69 | 64 << ~69 + 1;

	// Maps each ActionType ordinal to its switch case label
	static {
		// This runs after highMask and lowMask, which are declared above it, so both are already
		// set.
		actionTypeOrdinals = new int[ActionType.values().length];
		// If a constant is gone from ActionType at runtime, catching NoSuchFieldError leaves its
		// slot 0.
		try {
			actionTypeOrdinals[ActionType.PRIMARY.ordinal()] = highMask;
		} catch (NoSuchFieldError e) {}
		try {
			actionTypeOrdinals[ActionType.TERTIARY.ordinal()] = lowMask;
		} catch (NoSuchFieldError e) {}
	}
}
