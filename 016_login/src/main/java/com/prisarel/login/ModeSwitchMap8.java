package com.prisarel.login;

class ModeSwitchMap8 {
	static final int[] $SwitchMap$com$prisarel$login$Mode;
	private static int codeA = 4 >>> 34 | 4 << -34;
	private static int codeC;
	private static int codeB = 16 >>> 131 | 16 << ~131 + 1;

	static {
		codeC = Integer.reverse(-1073741824);
		// One slot per Mode ordinal. Shift counts are taken mod 32, so codeA, codeB and codeC come
		// out as 1, 2 and 3. A slot stays 0 if its constant is absent at runtime.
		$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
		try {
			$SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = codeA;
		} catch (NoSuchFieldError e) {
			// ignored when the constant is missing
		}
		try {
			$SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = codeB;
		} catch (NoSuchFieldError e) {
			// ignored when the constant is missing
		}
		try {
			$SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = codeC;
		} catch (NoSuchFieldError e) {
			// ignored when the constant is missing
		}
	}
}
