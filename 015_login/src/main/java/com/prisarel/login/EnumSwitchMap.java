/*
 * Builds switchKeys, a table from AuthMode ordinals to int codes, in the static initializer. Two
 * codes come from rotating mixParams values. First maps to mixKeyA and second to mixKeyB, and
 * other ordinals keep 0. The table is package-visible, so other code can read it by ordinal once
 * the class has loaded.
 */
package com.prisarel.login;

class EnumSwitchMap {
	static int[] switchKeys;
	private static int mixKeyB;
	private static int mixKeyA;
	private static int[] mixParams;

	/**
	 * Must run first in the static block, because both keys are computed from these six entries.
	 */
	private static void initConstants() {
		ConstantsHolder4.mixParams = new int[6];
		ConstantsHolder4.mixParams[0] = ~8705 & 9729;
		ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
		ConstantsHolder4.mixParams[2] = ~7552 & 8064;
		ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
		ConstantsHolder4.mixParams[4] = -StringDecoder7.A("\u0191", (byte) 121, 65).length();
		ConstantsHolder4.mixParams[5] = StringDecoder7.D("\u0540", (byte) 121, 68).length();
	}

	static {
		ConstantsHolder4.initConstants();
		// Takes mixParams[0] rotated right by mixParams[1], with no mask applied, unlike mixKeyB.
		ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1]
				| ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1];
		ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3]
				| ConstantsHolder4.mixParams[2]
						<< (ConstantsHolder4.mixParams[3]
								^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5])
				& ConstantsHolder4.mixParams[4];
		// ordinal lookup table for AuthMode
		ConstantsHolder4.switchKeys = new int[AuthMode.values().length];
		fill: {
			mapFirst: {
				try {
					// A missing enum constant throws NoSuchFieldError here, and the catch skips
					// just this slot.
					ConstantsHolder4.switchKeys[AuthMode.first.ordinal()] = ConstantsHolder4.mixKeyA;
				} catch (NoSuchFieldError e) {
					break mapFirst;
				}
				"".length();
				// When this masked value is nonzero, mapSecond is skipped and its slot stays 0.
				if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
						^ -StringDecoder7.C("\u043e", (byte) 35, 67).length())) != 0) {
					break fill;
				}
			}
			mapSecond: {
				try {
					ConstantsHolder4.switchKeys[AuthMode.second.ordinal()] = ConstantsHolder4.mixKeyB;
				} catch (NoSuchFieldError e) {
					break mapSecond;
				}
				"".length();
			}
		}
	}
}
