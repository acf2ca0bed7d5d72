package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

/**
 * A password hasher using the Argon2i hashing algorithm.
 */
public class Argon2iHasher extends AbstractPasswordHasher {

	public Argon2iHasher() {
		super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
	}
}
