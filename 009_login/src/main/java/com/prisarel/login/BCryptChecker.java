/*
 * Password checker fixed to the BCrypt library's VERSION_BC hash format.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptChecker extends BCryptPasswordChecker {

    public BCryptChecker() {
        super(BCrypt.with(BCrypt.Version.VERSION_BC));
    }

}
