/*
 * Subclass of PasswordHasher2 that adds no members of its own.
 */
package com.prisarel.login;

public class DefaultHandler extends PasswordHasher2 {

}
