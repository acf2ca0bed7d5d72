/*
 * Passes the BCrypt library's VERSION_BC hasher to BasePasswordHasher through its constructor.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher extends BasePasswordHasher {

    public BCryptHasher() {
        super(BCrypt.with(BCrypt.Version.VERSION_BC));
    }
}
