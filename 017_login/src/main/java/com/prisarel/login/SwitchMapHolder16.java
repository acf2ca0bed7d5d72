/*
 * Fills StateSwitchMap6's StateType switch table in a static initializer. It copies caseValues[0]
 * through [8] into the ordinal slots of FIRST, THIRD, FOURTH, FIFTH, SEVENTH, EIGHTH, NINTH,
 * SECOND and SIXTH, in that order. Each slot sits in its own labeled block, so a missing constant
 * skips only that slot, while a check that leaves l1 stops every later assignment.
 */
package com.prisarel.login;

/**
 * Fills the switch table for {@link StateType} held in {@link StateSwitchMap6}.
 */
class SwitchMapHolder16 {

	static int[] codes;

	static {
		// Runs first, since every assignment below reads StateSwitchMap6.caseValues.
		StateSwitchMap6.initCodes();
		// Slots for constants not assigned below keep the default 0.
		StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
		l1: {
			l2: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FIRST.ordinal()] = StateSwitchMap6.caseValues[0];
				} catch (NoSuchFieldError e) {
					break l2;
				}
				"".length();
				if (ByteStringDecoderJ.decodeLegacyCharsMinus127("\u009f\u00a0\u00a1", (byte) 115, 65).length()
						< ByteProbeJ.decodeOffset1212Block("\u04dc", (byte) 115, 71).length()) {
					break l1;
				}
			}
			l3: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.THIRD.ordinal()] = StateSwitchMap6.caseValues[1];
				} catch (NoSuchFieldError e) {
					break l3;
				}
				"".length();
				if ((0x5a ^ 0x5e)
						< ArrayStringDecoder.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 115, 70).length()) {
					break l1;
				}
			}
			l4: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FOURTH.ordinal()] = StateSwitchMap6.caseValues[2];
				} catch (NoSuchFieldError e) {
					break l4;
				}
				"".length();
				if (-ByteStringDecoderJ.decodeLegacyCharsMinus127("\u009f", (byte) 115, 65).length()
						> -StringDecoderD.decodeOffsetSmall("\u009f", (byte) 115, 65).length()) {
					break l1;
				}
			}
			l5: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FIFTH.ordinal()] = StateSwitchMap6.caseValues[3];
				} catch (NoSuchFieldError e) {
					break l5;
				}
				"".length();
				if (ArrayStringDecoder.decodeShortAlt("\u009f\u00a0\u00a1", (byte) 115, 65).length() == 0) {
					break l1;
				}
			}
			l6: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SEVENTH.ordinal()] = StateSwitchMap6.caseValues[4];
				} catch (NoSuchFieldError e) {
					break l6;
				}
				"".length();
				// 0xf5 ^ 0xa0 and 0x3d ^ 0x68 are both 0x55, and 0x55 & ~0x55 is 0, so this never
				// leaves l1.
				if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
					break l1;
				}
			}
			l7: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.EIGHTH.ordinal()] = StateSwitchMap6.caseValues[5];
				} catch (NoSuchFieldError e) {
					break l7;
				}
				"".length();
				// 0xa ^ 0xe is 4, so this test is false and never leaves l1.
				if ((0xa ^ 0xe) == 0) {
					break l1;
				}
			}
			l8: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.NINTH.ordinal()] = StateSwitchMap6.caseValues[6];
				} catch (NoSuchFieldError e) {
					break l8;
				}
				"".length();
				// A String's length is never negative, so this never leaves l1.
				if (ByteStringDecoder2.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 115, 71).length() < 0) {
					break l1;
				}
			}
			l9: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SECOND.ordinal()] = StateSwitchMap6.caseValues[7];
				} catch (NoSuchFieldError e) {
					break l9;
				}
				"".length();
				// null != null is false, so this block never leaves l1.
				if (null != null) {
					break l1;
				}
			}
			l10: {
				try {
					StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SIXTH.ordinal()] = StateSwitchMap6.caseValues[8];
				} catch (NoSuchFieldError e) {
					break l10;
				}
				"".length();
				// The empty body means this check only evaluates the call and changes nothing.
				if (StringDecoderC.decodeBase("\u009f\u00a0", (byte) 115, 65).length() <= 0) {}
			}
		}
	}

	/**
	 * Entries 0 to 2 are decoded-string lengths, and entries 3 to 8 are constant XOR expressions.
	 */
	private static void initCodes() {
		StateSwitchMap6.caseValues = new int[9];
		StateSwitchMap6.caseValues[0] = CharShiftDecoder.decodeOffset1212("\u04dc",
				(byte) 103, 70).length();
		StateSwitchMap6.caseValues[1] = ByteProbeJ.decodeOffset949("\u03d5\u03d6",
				(byte) 103, 68).length();
		StateSwitchMap6.caseValues[2] = OffsetStringDecoder.decodeOffset949("\u03d5\u03d6\u03d7",
				(byte) 103, 68).length();
		// 1 ^ 0x52 is 0x53 and 0xc0 ^ 0x97 is 0x57, and their XOR gives 4.
		StateSwitchMap6.caseValues[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
		// The remaining constants evaluate to 5, 6, 7, 8 and 9 in order; for example, 0x9c ^ 0x99
		// is 5.
		StateSwitchMap6.caseValues[4] = 0x9c ^ 0x99;
		StateSwitchMap6.caseValues[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
		StateSwitchMap6.caseValues[6] = 0x86 ^ 0x81;
		StateSwitchMap6.caseValues[7] = 0x3b ^ 0x33;
		StateSwitchMap6.caseValues[8] = 0x29 ^ 0x20;
	}
}
