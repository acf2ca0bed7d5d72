/*
 * Keeps a username and token pair in private fields, with no accessors.
 */
package com.prisarel.login;

public class SessionHolder2 {

    private String username, token;
}
