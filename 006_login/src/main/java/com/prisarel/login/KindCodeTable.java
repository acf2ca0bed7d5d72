package com.prisarel.login;

class KindCodeTable {

	private static int codeH = Integer.reverse(268435456);
	private static int codeA = Integer.reverse(-2147483648);
	private static int codeJ = Integer.reverse(1342177280);
	private static int codeD = (8388608 >>> 213 | 8388608 << ~213 + 1) & -1;
	private static int codeL = (3072 >>> 8 | 3072 << -8) & -1;
	private static int codeE = Integer.reverse(-1610612736);
	private static int codeG = Integer.reverse(-536870912);
	private static int codeN = (1879048192 >>> 27 | 1879048192 << ~27 + 1);
	private static int codeB = (128 >>> 38 | 128 << ~38 + 1);
	private static int codeC = (-2147483647 >>> 95 | -2147483647 << ~95 + 1) & -1;
	private static int codeK = (-1342177280 >>> 220 | -1342177280 << -220);
	private static int codeF = (384 >>> 134 | 384 << -134) & -1;
	private static int codeI = (-2147483644 >>> 223 | -2147483644 << -223);
	private static int codeM = Integer.reverse(-1342177280);

	// Maps each Kind ordinal to its case index in a switch statement.
	static final int[] $SwitchMap$com$prisarel$login$Kind;

	static {
		$SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.ALPHA.ordinal()] = codeA;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.BETA.ordinal()] = codeB;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.GAMMA.ordinal()] = codeC;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.EPSILON.ordinal()] = codeD;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.ZETA.ordinal()] = codeE;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.IOTA.ordinal()] = codeF;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.DELTA.ordinal()] = codeG;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.THETA.ordinal()] = codeH;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.ETA.ordinal()] = codeI;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.NU.ordinal()] = codeJ;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.MU.ordinal()] = codeK;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.XI.ordinal()] = codeL;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.LAMBDA.ordinal()] = codeM;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$prisarel$login$Kind[Kind.KAPPA.ordinal()] = codeN;
		} catch (NoSuchFieldError e) {
		}
	}

}
