/*
 * Builds, once at class load, a table indexed by OptionType ordinal, filling the slot of each of
 * five constants from a computed static field.
 */
package com.prisarel.login;

// Maps OptionType ordinals to the case indices used by switch statements
class EnumSwitchMapHolder2 {

	static final int[] $SwitchMap$com$prisarel$login$OptionType;

	/**
	 * Shift distances are taken mod 32, so this is 8>>>3 | 8<<29, giving 1 | 0 = 1.
	 */
	private static int codeOne = (8 >>> 35 | 8 << -35) & ~0;

	private static int codeTwo = Integer.reverse(1 << 30);

	private static int codeThree = 196608 >>> 144 | 196608 << -144;

	private static int codeFour = Integer.reverse(1 << 29);

	private static int codeFive = Integer.reverse(1 << 31 | 1 << 29);

	static {
		$SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
		try {
			$SwitchMap$com$prisarel$login$OptionType[OptionType.FIRST.ordinal()] = codeOne;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$prisarel$login$OptionType[OptionType.SECOND.ordinal()] = codeTwo;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$prisarel$login$OptionType[OptionType.THIRD.ordinal()] = codeThree;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$prisarel$login$OptionType[OptionType.FOURTH.ordinal()] = codeFour;
		} catch (NoSuchFieldError ignored) {}
		try {
			$SwitchMap$com$prisarel$login$OptionType[OptionType.FIFTH.ordinal()] = codeFive;
		} catch (NoSuchFieldError ignored) {}
	}
	
}
