/*
 * Builds a table from each Selection constant's ordinal to case number 1, 2 or 3 in the static
 * initializer; a constant missing at run time leaves its slot at 0.
 */
package com.prisarel.login;

class SwitchMapHolder4 {
	// Case number for each Selection constant, indexed by ordinal.
	static final int[] $SwitchMap$com$prisarel$login$Selection;

	/**
	 * ~8 + 1 is -8, and a shift uses only its low five bits, 24, so 512 << 24 overflows to 0; 512
	 * >>> 8 is 2, so the value is 2.
	 */
	private static int valueForSecondary = 512 >>> 8 | 512 << ~8 + 1;

	/**
	 * The reverse of 0xC0000000 is 3; the next line reverses 0x80000000 to 1.
	 */
	private static int valueForTertiary = Integer.reverse(-1073741824);

	private static int valueForPrimary = Integer.reverse(-2147483648);

	static {
		$SwitchMap$com$prisarel$login$Selection = new int[Selection.values().length];
		try {
			$SwitchMap$com$prisarel$login$Selection[Selection.PRIMARY.ordinal()] = valueForPrimary;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$prisarel$login$Selection[Selection.SECONDARY.ordinal()] = valueForSecondary;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$prisarel$login$Selection[Selection.TERTIARY.ordinal()] = valueForTertiary;
		} catch (NoSuchFieldError e) {}
	}
}
