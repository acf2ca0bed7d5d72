/*
 * Contract for hashing passwords, validating stored hashes and checking a password against one.
 */
package com.prisarel.login;

public interface CredentialChecker {

    boolean checkPassword(String password, String hashedPassword);

    boolean isValid(String hashedPassword);

    String hashValue(String password);

}
