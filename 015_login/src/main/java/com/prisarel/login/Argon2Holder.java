package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Holder extends HashProvider {
    // Installs the shared Argon2id instance when this class is loaded.
    static {
        // Class initialisation runs once per class loader, so this instance is created once.
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }
}
