/*
 * Selects the Argon2i variant for the shared Argon2 instance that PasswordCrypto's hash and verify
 * methods use.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Init extends PasswordCrypto {

    static {
        argon2 = Argon2Factory.create(Argon2Types.ARGON2i);
    }
}
