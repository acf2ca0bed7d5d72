/*
 * Adds no members and exposes PasswordHasher2's behavior under this class name.
 */
package com.prisarel.login;

public class LoginBridge2 extends PasswordHasher2 {
}
