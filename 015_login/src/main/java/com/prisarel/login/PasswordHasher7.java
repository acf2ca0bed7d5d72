/*
 * Hashes and verifies passwords through one shared static Argon2 instance. hashPassword reads two
 * config values and combines them with the iterations and threads fields, while verifyPassword
 * checks plaintext against a stored hash.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher7 {
	private static int threads;
	private static int[] keyTable;
	private static int firstKey;
	protected static Argon2 argon2;
	private static int secondKey;

	private static void initConstants() {
		PasswordHasher2.keyTable = new int[2];
		PasswordHasher2.keyTable[0] = ~0x2192 & 0x202192;
		PasswordHasher2.keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
	}

	public static boolean verifyPassword(String password, String hash) {
		// The stored hash comes first, followed by the password as a char array.
		return PasswordHasher2.argon2.verify(hash, password.toCharArray());
	}

	public static String hashPassword(String password) {
		// The cost passed to hash is the configured value times iterations; for example, 2 times 3
		// gives 6.
		return PasswordHasher2.argon2.hash(Config2.saltHolder.value(),
				Config2.costHolder.value() * PasswordHasher2.iterations,
				PasswordHasher2.threads, password.toCharArray());
	}
}
