/*
 * Holds an encrypted identifier and a token as private fields with no accessors.
 */
package com.prisarel.login;

public class SessionHolder {

    private String encryptedId;

    private String token;
}
