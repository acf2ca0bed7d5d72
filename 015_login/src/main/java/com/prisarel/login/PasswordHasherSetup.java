package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

/**
 * This class is responsible to initializing the Argon2 password hasher once.
 */
public class PasswordHasherSetup extends PasswordHasher2 {

    static {
        // Runs once per class initialization and installs an Argon2id hasher in
        // HasherHolder.argon2.
        HasherHolder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }

}
