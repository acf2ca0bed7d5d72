/*
 * Holds a user's name, email, login-attempt count and authentication flag.
 */
package com.prisarel.login;

class AccountState {
    public String username;
    public String email;
    private int loginAttempts;
    private boolean authenticated;
}
