/*
 * Adds no members of its own, so it behaves exactly like PasswordHasher2.
 */
package com.prisarel.login;

public class ConfigStub extends PasswordHasher2 {
}
