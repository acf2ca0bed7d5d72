/*
 * Declares a validity check for a password, a comparison of a password against a digest, and a
 * hash operation.
 */
package com.prisarel.login;

public interface PasswordValidator {

    boolean isValid(String password);

    boolean matches(String password, String digest);

    String hash(String password);

}
