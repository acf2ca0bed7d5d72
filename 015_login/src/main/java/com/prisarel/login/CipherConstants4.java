package com.prisarel.login;

class CipherConstants4 {

	static {
		// Must run first, because both seed expressions below read the constants it fills.
		SeedTable.initConstants();
		// Only the low five bits of a shift distance count, so 204 shifts by 12: 0x1000 >>> 12 =
		// 1.
		SeedTable.seedA = ((SeedTable.constants[0] >>> SeedTable.constants[1])
				| (SeedTable.constants[0] << (SeedTable.constants[1]
						^ SeedTable.constants[2]) + SeedTable.constants[3]))
				& SeedTable.constants[2];
		// 60 shifts by 28 here, so the unsigned part is 0x20000000 >>> 28 = 2.
		SeedTable.seedB = (SeedTable.constants[4] >>> SeedTable.constants[5])
				| (SeedTable.constants[4] << (SeedTable.constants[5]
						^ SeedTable.constants[2]) + SeedTable.constants[3]);
		// lookup table from slot ordinal to seed; constants missing at runtime are skipped
		SeedTable.slotSwitchMap = new int[SeedSlot.values().length];
		// Leaving primary early still tries secondary; leaving mapping skips it, so that entry
		// stays 0.
		mapping: {
			primary: {
				try {
					SeedTable.slotSwitchMap[SeedSlot.PRIMARY.ordinal()] = SeedTable.seedA;
				} catch (NoSuchFieldError e) {
					break primary;
				}
				"".length();
				if (StringDecoder7.A("\u0171", (byte) 105, 65).length()
						>= StringDecoder7.C("\u0510\u0511", (byte) 105, 67)
						.length()) {
					break mapping;
				}
			}
			secondary: {
				try {
					SeedTable.slotSwitchMap[SeedSlot.SECONDARY.ordinal()] = SeedTable.seedB;
				} catch (NoSuchFieldError e) {
					break secondary;
				}
				"".length();
				if ((0x24 ^ 0x20) <= -StringDecoder7.A("\u0171", (byte) 105, 65).length()) {}
			}
		}
	}
	private static int[] constants;
	private static int keyB;
	static int[] buffer;

	private static void initConstants() {
		SeedTable.constants = new int[6];
		SeedTable.constants[0] = 0x00005d08 & ~0x00004d08; // 00001000
		SeedTable.constants[1] = 47 + 198 - 223 + 182;
		SeedTable.constants[2] = -StringDecoder4.decode("\u0187",
				(byte) 116, 66).length();
		SeedTable.constants[3] = StringDecoder7.B("\u0187",
				(byte) 116, 66).length();
		SeedTable.constants[4] = -(~0x20aa & 0x2fea)
				& (~0x2000 & 0x20002f3f);
		SeedTable.constants[5] = 6 ^ 50 ^ (190 ^ 182);
	}
}
