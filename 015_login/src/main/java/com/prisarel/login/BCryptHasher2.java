/*
 * Hashes passwords with BCrypt version 2Y: class loading fills a four-entry parameter table, folds
 * it by shifts, OR and a mask into one integer seed, and stores a shared hasher for hashPassword.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher2 extends CredentialVerifier2 {
	private static int costFactor;
	private static int[] hashParams;

	static {
		// The table must be filled before the seed expression reads its entries.
		BCryptHasher4.initHashParams();
		BCryptHasher4.hashSeed = (BCryptHasher4.hashParams[0] >>> BCryptHasher4.hashParams[1]
				| BCryptHasher4.hashParams[0] << (BCryptHasher4.hashParams[1] ^ BCryptHasher4.hashParams[2])
						+ BCryptHasher4.hashParams[3])
				& BCryptHasher4.hashParams[2];
		BCryptHasher4.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
	}

	private static void initHashParams() {
		BCryptHasher4.hashParams = new int[4];
		BCryptHasher4.hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
		BCryptHasher4.hashParams[1] = 3 + 34 - -97 + 19;
		BCryptHasher4.hashParams[2] = -StringDecoder7.E("\u04f0"
				, (byte)20, 69).length();
		BCryptHasher4.hashParams[3] = StringDecoder7.A("\u00c7"
				, (byte)20, 65).length();
	}

	public static String hashPassword(String password) {
		// A null password throws NullPointerException at getBytes; the returned hash bytes are
		// read back as UTF-8 text.
		final byte[] hashed = BCryptHasher4.hasher.hash(BCryptHasher4.hashSeed, password.getBytes(StandardCharsets.UTF_8));
		return new String(hashed, StandardCharsets.UTF_8);
	}

}
