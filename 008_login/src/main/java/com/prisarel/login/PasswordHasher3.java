/*
 * Hashes a password with BCrypt version 2a at the configured cost over its UTF-8 bytes, and
 * returns the hash decoded as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends PasswordHasherBase {

	private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

	public static String hashPassword(String password) {
		return new String(hasher.hash(Settings.BCRYPT_COST.asInt(), password.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

}
