package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher2 extends BCryptPasswordChecker {

    public BCryptHasher2() {
        super(BCrypt.with(BCrypt.Version.VERSION_2A));
    }
}
