/*
 * Builds LoginSwitchMaps' lookup arrays for the DataChannel and ModeType enums at class load. The
 * static block fills LoginSwitchMaps.constants, derives four values from it by shifts and a bit
 * reversal, then stores them in per-enum arrays indexed by ordinal. Each slot is written in its
 * own labelled block, so a missing enum constant leaves that slot zero while the remaining slots
 * are still tried.
 */
package com.prisarel.login;

/** Fills the constant and switch-map tables of LoginSwitchMaps. */
class SwitchMapHolder5 {
	private static int seedA;

	private static int[] KEYS;

	static int[] tableF;
	private static int seedB;
	private static int seedC;
	static int[] tableE;

	static {
		LoginSwitchMaps.initConstants();
		// Because + binds tighter than <<, the left-shift distance is (constants[1] ^
		// constants[2]) + constants[0], which Java masks to five bits.
		LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0] >>> LoginSwitchMaps.constants[1]
				| LoginSwitchMaps.constants[0] << (LoginSwitchMaps.constants[1] ^ LoginSwitchMaps.constants[2])
						+ LoginSwitchMaps.constants[0];
		LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
		LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4] >>> LoginSwitchMaps.constants[5]
				| LoginSwitchMaps.constants[4]
						<< (LoginSwitchMaps.constants[5] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
		// A plain right rotation of constants[6] by constants[7] bits.
		LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6] >>> LoginSwitchMaps.constants[7]
				| LoginSwitchMaps.constants[6] << (-LoginSwitchMaps.constants[7]);
		// Sized by the value count so every ordinal has a slot, and slots that are not written
		// stay zero.
		LoginSwitchMaps.$SwitchMap$com$prisarel$login$DataChannel = new int[DataChannel.values().length];
		switchMaps: {
			channelPrimary: {
				try {
					LoginSwitchMaps.$SwitchMap$com$prisarel$login$DataChannel[DataChannel.PRIMARY.ordinal()] = LoginSwitchMaps.rotatedA;
				} catch (NoSuchFieldError ignored) {
					// Exits only this label, so the check below is skipped and the next slot is
					// still attempted.
					break channelPrimary;
				}
				"".length();
				if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
					// Leaving switchMaps skips all later assignments, including the allocation of
					// the ModeType array.
					break switchMaps;
				}
			}
			channelSecondary: {
				try {
					LoginSwitchMaps.$SwitchMap$com$prisarel$login$DataChannel[DataChannel.SECONDARY.ordinal()] = LoginSwitchMaps.reversedB;
				} catch (NoSuchFieldError ignored) {
					break channelSecondary;
				}
				"".length();
				if (StringDecoder7.D("\u04dd\u04de", (byte) 88, 68)
						.length() >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
					break switchMaps;
				}
			}
			LoginSwitchMaps.$SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
			modePrimary: {
				try {
					LoginSwitchMaps.$SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = LoginSwitchMaps.rotatedC;
				} catch (NoSuchFieldError ignored) {
					break modePrimary;
				}
				"".length();
				if (((4 ^ 0x40) & ~(0x46 ^ 2))
						== StringDecoder7.A("\u014f", (byte) 88, 65).length()) {
					break switchMaps;
				}
			}
			modeSecondary: {
				try {
					LoginSwitchMaps.$SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = LoginSwitchMaps.rotatedD;
				} catch (NoSuchFieldError ignored) {
					break modeSecondary;
				}
				"".length();
				if (StringDecoder7.D("\u04dd\u04de\u04df", (byte) 88, 68).length()
						== 0) {}
			}
		}
	}

	/**
	 * Fills the eight constants the static block reads, taking entries 0 and 2 from decoded-string
	 * lengths (entry 2 negated) and the rest from constant expressions.
	 */
	private static void initKeys() {
		LoginSwitchMaps.constants = new int[8];
		LoginSwitchMaps.constants[0] = StringDecoder7.C("\u0471", (byte) 52, 67).length();
		LoginSwitchMaps.constants[1] = 24 + 68 - -117 + 15;
		LoginSwitchMaps.constants[2] = -StringDecoder7.A("\u0107", (byte) 52, 65).length();
		LoginSwitchMaps.constants[3] = ~0x24af & 0x400024af;
		LoginSwitchMaps.constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
		LoginSwitchMaps.constants[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
		LoginSwitchMaps.constants[6] = ~0x6cf0 & 0x20006cf0;
		LoginSwitchMaps.constants[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
	}
}
