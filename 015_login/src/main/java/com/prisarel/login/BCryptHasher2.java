/*
 * Hashes passwords with BCrypt version 2y, using one shared hasher and a cost factor that the
 * static initializer computes once from four integer parameters.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher2 extends CredentialVerifier2 {
	private static int costFactor;
	private static int[] hashParams;
	private static BCrypt.Hasher hasher;

	static {
		// Must run first, because the cost expression below reads all four entries of hashParams.
		BCryptHasher2.initHashParams();
		BCryptHasher2.costFactor = (BCryptHasher2.hashParams[0] >>> BCryptHasher2.hashParams[1]
				| BCryptHasher2.hashParams[0] << (BCryptHasher2.hashParams[1] ^ BCryptHasher2.hashParams[2])
						+ BCryptHasher2.hashParams[3])
				& BCryptHasher2.hashParams[2];
		BCryptHasher2.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
	}

	private static void initHashParams() {
		BCryptHasher2.hashParams = new int[4];
		BCryptHasher2.hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
		BCryptHasher2.hashParams[1] = 3 + 34 - -97 + 19;
		BCryptHasher2.hashParams[2] = -StringDecoder7.E("\u04f0"
				, (byte)20, 69).length();
		BCryptHasher2.hashParams[3] = StringDecoder7.A("\u00c7"
				, (byte)20, 65).length();
	}

	public static String hashPassword(String password) {
		// The password is encoded as UTF-8 before hashing; a null password throws
		// NullPointerException here.
		final byte[] hashed = BCryptHasher2.hasher.hash(BCryptHasher2.costFactor, password.getBytes(StandardCharsets.UTF_8));
		// The hash bytes are turned back into a string with the same UTF-8 charset.
		return new String(hashed, StandardCharsets.UTF_8);
	}

}
