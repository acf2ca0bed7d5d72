/*
 * Hashes a password with bcrypt version 2a, using the cost from plugin settings on the UTF-8 bytes
 * and returning the hash bytes read back as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptPasswordHasher extends CredentialVerifier2 {

	private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

	public static String hashPassword(String password) {
		byte[] hash = hasher.hash(PluginSettings.bcryptCost.asInt(), password.getBytes(StandardCharsets.UTF_8));
		return new String(hash, StandardCharsets.UTF_8);
	}
}
