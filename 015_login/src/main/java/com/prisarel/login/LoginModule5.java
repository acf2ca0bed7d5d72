/*
 * A public PasswordHasher2 subclass that declares no members of its own.
 */
package com.prisarel.login;

public class LoginModule5 extends PasswordHasher2 {
}
