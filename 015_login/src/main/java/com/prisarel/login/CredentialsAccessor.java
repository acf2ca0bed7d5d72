/*
 * Static helpers that return the password and the username field of a given AccountCredentials to
 * classes in this package.
 */
package com.prisarel.login;

public class CredentialsAccessor {
    private String username;
    private String password;

    static String access$000(AccountCredentials credentials) {
        return credentials.password;
    }

    static String access$100(AccountCredentials credentials) {
        return credentials.username;
    }
}
