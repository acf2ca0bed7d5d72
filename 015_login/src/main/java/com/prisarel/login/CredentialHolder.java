/*
 * Holds a username and password as private fields, with no accessors.
 */
package com.prisarel.login;

public class CredentialHolder {

    private String username;
    private String password;

}
