/*
 * Builds a table from StageType ordinals to int codes in the static initializer, using two fixed
 * keys and Integer.MIN_VALUE, each passed through Integer.reverse. Only fourth, third and second
 * get codes; other slots stay 0.
 */
package com.prisarel.login;

class BitMasks {
	private static int reversedA;
	private static int[] keys;
	private static int reversedMin;

	/**
	 * Fills the two-element key array and must run before the static block reads keys[0] and
	 * keys[1].
	 */
	private static void initConstants() {
		IntKeys2.keys = new int[2];
		IntKeys2.keys[0] = ~0x7d60 & 0x40007d60;
		IntKeys2.keys[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
	}

	static {
		IntKeys2.initConstants();
		// Reversing MIN_VALUE moves its single set bit from bit 31 to bit 0, giving 1.
		IntKeys2.reversedMin = Integer.reverse(Integer.MIN_VALUE);
		IntKeys2.reversedA = Integer.reverse(IntKeys2.keys[0]);
		IntKeys2.reversedB = Integer.reverse(IntKeys2.keys[1]);
		// ordinal lookup table for StageType
		IntKeys2.switchKeys = new int[StageType.values().length];
		fill: {
			mapFourth: {
				try {
					// If the enum constant is missing, the catch skips only this slot, leaves it 0
					// and moves on to the next labeled block.
					IntKeys2.switchKeys[StageType.fourth.ordinal()] = IntKeys2.reversedMin;
				} catch (NoSuchFieldError e) {
					break mapFourth;
				}
				"".length();
				// If this length comparison holds, the remaining slots are skipped and stay 0.
				if (StringDecoder7.D("\u050d\u050e", (byte) 104, 68).length()
						> StringDecoder7.B("\u016f\u0170\u0171", (byte) 104, 66).length()) {
					break fill;
				}
			}
			mapThird: {
				try {
					IntKeys2.switchKeys[StageType.third.ordinal()] = IntKeys2.reversedA;
				} catch (NoSuchFieldError e) {
					break mapThird;
				}
				"".length();
				if (StringDecoder7.B("\u016f\u0170", (byte) 104, 66).length()
						< StringDecoder7.B("\u016f\u0170", (byte) 104, 66).length()) {
					break fill;
				}
			}
			mapSecond: {
				try {
					IntKeys2.switchKeys[StageType.second.ordinal()] = IntKeys2.reversedB;
				} catch (NoSuchFieldError e) {
					break mapSecond;
				}
				"".length();
				if (StringDecoder7.D("\u050d", (byte) 104, 68).length()
						> (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
			}
		}
	}
}
