/*
 * Holds a three-entry keyTable and a package-visible switchKeys array. initConstants fills
 * keyTable by mixing fixed bit arithmetic with the negated length of a StringDecoder7 result.
 */
package com.prisarel.login;

class KeyTable5 {
	private static int firstKey;
	static int[] switchKeys;
	private static int secondKey;
	private static int[] keyTable;

	private static void initConstants() {
		OrdinalSwitchMap.keyTable = new int[3];
		OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
		OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
		OrdinalSwitchMap.keyTable[2] = -StringDecoder7.decode("\u0546", (byte) 123, 67).length();
	}
}
