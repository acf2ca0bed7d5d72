package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class PasswordHasher4 extends PasswordVerifier {
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
}
