/*
 * Maps each Mode constant's ordinal to a case number so a switch over Mode can use a plain int
 * lookup. The first static block runs before the second, so both values exist before the table is
 * filled. A constant missing at runtime, or any other ordinal, keeps 0.
 */
package com.prisarel.login;

class SwitchMapHolder {
	static final int[] $SwitchMap$com$prisarel$login$Mode;
	private static final int firstValue, secondValue;

	static {
		firstValue = 1024 >>> 10 | 1024 << 22 & (0xa >>> 5 | 0xa << 3);
		secondValue = Integer.reverse(1073741824);
	}

	static {
		$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
		try {
			$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstValue;
		} catch (NoSuchFieldError e) {
			// constant absent at runtime
		}
		try {
			$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondValue;
		} catch (NoSuchFieldError e) {
			// constant absent at runtime
		}
	}
}
