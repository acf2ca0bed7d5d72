package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher2 extends BasePasswordHasher {

    public BCryptHasher2() {
        // Every hash from this hasher uses BCrypt version 2a, set once here.
        super(BCrypt.with(BCrypt.Version.VERSION_2A));
    }
}
