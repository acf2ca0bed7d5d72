/*
 * Holds a message, a password, an attempt count and an authenticated flag.
 */
package com.prisarel.login;

class SessionInfo {
    public String message;
    public String password;
    private int attempts;
    private boolean authenticated;
}
