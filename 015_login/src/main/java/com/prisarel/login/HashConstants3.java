package com.prisarel.login;

/** Fills the code table of SwitchMapHolder12. */
class HashConstants3 {
	private static int keyOne;
	private static int keyTwo;

	private static void initChecksums() {
		// Replaces the table with a new single-entry array on each call.
		SwitchMapHolder12.codes = new int[1];
		SwitchMapHolder12.codes[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
	}
}
