package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

/**
 * This class is just a wrapper for the method
 * {@link BCrypt.Hasher#hash(int, byte[]) hash(int, byte[])}
 * provided by the bundled BCrypt library.
 */
public class BCryptHasher2A extends PasswordHashing {

	/**
	 * Built once and shared by all calls, and every hash is produced in the 2a version format.
	 */
	private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

	/**
	 * Hash the given plain text password using the
	 * {@link BCrypt.Hasher#hash(int, byte[]) hash(int, byte[])} method
	 * with the configured cost.
	 * 
	 * @param plainPassword
	 *            The plain text password to hash.
	 * @return The hashed password according the BCrypt algorithm.
	 */
	public static String hash(String plainPassword) {
		// The cost is read from settings on each call, so a changed value applies to the next
		// hash. Passwords are hashed as UTF-8 bytes.
		byte[] result = hasher.hash(Settings.hashRounds.asInt(), plainPassword.getBytes(StandardCharsets.UTF_8));
		return new String(result, StandardCharsets.UTF_8);
	}

}
