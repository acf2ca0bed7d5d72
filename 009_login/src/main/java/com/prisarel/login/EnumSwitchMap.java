/*
 * Builds an array indexed by SwitchOption ordinal that maps SECOND to firstCode and THIRD to
 * secondCode; every other constant maps to 0.
 */
package com.prisarel.login;

// Maps enum ordinals to the case labels used by switch statements
class EnumSwitchMap {
	/**
	 * Int shift counts use only their low five bits, so this is 1 because the left shift overflows
	 * to 0, and secondCode works out to 2 the same way.
	 */
	private static int firstCode = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
	static final int[] $SwitchMap$com$prisarel$login$SwitchOption;
	private static int secondCode = (1048576 >>> 243 | 1048576 << ~243 + 1) & ~0;

	static {
		$SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];
		try {
			$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.SECOND.ordinal()] = firstCode;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.THIRD.ordinal()] = secondCode;
		} catch (NoSuchFieldError e) {
		}
	}
}
