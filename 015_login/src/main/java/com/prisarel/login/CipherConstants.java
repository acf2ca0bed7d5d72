/*
 * Sets three byte constants once at class load. Each is narrowed from an int that initConstants
 * computes from StringDecoder7 result lengths and fixed arithmetic.
 */
package com.prisarel.login;

public class CipherConstants {
	public static final byte firstByte;
	public static final byte thirdByte;
	private static int[] constants;

	private static void initConstants() {
		ByteConstants3.constants = new int[3];
		ByteConstants3.constants[0] = StringDecoder7.B("\u00cd", (byte) 23, 66).length();
		ByteConstants3.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16)
				& (123 ^ 44 ^ (128 ^ 183) ^ -StringDecoder7.B("\u00cd", (byte) 23, 66).length());
		ByteConstants3.constants[2] = StringDecoder7.B("\u00cd\u00ce", (byte) 23, 66).length();
	}

	static {
		ByteConstants3.initConstants();
		// Each (byte) cast keeps only the low eight bits of its int.
		firstByte = (byte) ByteConstants3.constants[0];
		ByteConstants3.secondByte = (byte) ByteConstants3.constants[1];
		thirdByte = (byte) ByteConstants3.constants[2];
	}
}
