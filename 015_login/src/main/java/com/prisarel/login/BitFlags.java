/*
 * Computes a static int, cancelFlag, once at class load by filling a three-entry int table in
 * ConstantTable4 and then combining its entries.
 */
package com.prisarel.login;

public class BitFlags implements EventRegistrar6 {

	private static int cancelFlag;

	// rotates cipherTable[0] by cipherTable[1] bits, masked by cipherTable[2]
	static { initBitTable(); cancelFlag = (((ConstantTable4.cipherTable[0] >>> ConstantTable4.cipherTable[1]) | (ConstantTable4.cipherTable[0] << ((-ConstantTable4.cipherTable[1])))) & ConstantTable4.cipherTable[2] ); }

	/**
	 * This has to run before the rotation in the static block, which reads all three entries; the
	 * third is a negated StringDecoder7 result length.
	 */
	private static void initBitTable() { ConstantTable4.cipherTable = new int[3]; ConstantTable4.cipherTable[0] = ~0x6e9f & 0x2006e9f; ConstantTable4.cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b); ConstantTable4.cipherTable[2] = -StringDecoder7.E("\u0548", (byte)108, 69).length(); }
}
