package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher8 extends CredentialVerifier2 {

	/**
	 * One shared hasher, so every hash this class makes is bcrypt version 2a.
	 */
	static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

	public static String hashPassword(String password) {
		// Cost is read from config on each call; a null password throws NullPointerException.
		byte[] bcrypt = hasher.hash(ConfigHolder2.BCRYPT_COST.asInt(), password.getBytes(StandardCharsets.UTF_8));
		return new String(bcrypt, StandardCharsets.UTF_8);
	}
}
