/*
 * Hashes and verifies passwords with Argon2 through static state set up once in the static
 * initializer: a two-entry constants array, a parallelism value and an Argon2 instance from
 * Argon2Factory. hash reads iterations and memory from Argon2Option, scales memory by constants[0]
 * and passes constants[1] as parallelism. verify hands the stored hash and the candidate password
 * to the library.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class Argon2PasswordHasher {
	private static int[] constants;
	private static Argon2 argon2;
	private static int parallelism;

	static {
		// initConstants has to run first, because the next line reads constants[1].
		Argon2Hashing.initConstants();
		Argon2Hashing.parallelism = Argon2Hashing.constants[1];
		Argon2Hashing.argon2 = Argon2Factory.create();
	}

	public Argon2PasswordHasher() {
	}

	private static void initConstants() {
		Argon2Hashing.constants = new int[2];
		// 1024, multiplier applied to the configured memory setting
		Argon2Hashing.constants[0] = ~0x31e0 & 0x35e0;
		Argon2Hashing.constants[1] = ShiftStringDecoder.D("\u03d5", (byte)17, 68).length();
	}

	public static boolean verify(String password, String hash) {
		return Argon2Hashing.argon2.verify(hash, password.toCharArray());
	}

	public static String hash(String password) {
		return Argon2Hashing.argon2.hash(Argon2Option.ITERATIONS.intValue(),
				Argon2Option.MEMORY.intValue() * Argon2Hashing.constants[0],
				Argon2Hashing.constants[1], password.toCharArray());
	}
}
