/*
 * Adds no members and inherits everything from PasswordHasher2.
 */
package com.prisarel.login;

public class DefaultAuthHandler extends PasswordHasher2 {
}
