/*
 * Subclass of PasswordHasher2 that adds no members and inherits all of its behaviour.
 */
package com.prisarel.login;

public class LoginTask7 extends PasswordHasher2 {
}
