package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Hasher3 extends PasswordHasher2 {
    static {
        // Runs once when this class first loads, setting Argon2Hasher9's static argon2 field to an
        // Argon2i instance.
        Argon2Hasher9.argon2 = Argon2Factory.create(Argon2Types.ARGON2i);
    }
}
