/*
 * Subclass of PasswordHasher2 that adds no members and inherits everything unchanged.
 */
package com.prisarel.login;

public class LegacyAdapter extends PasswordHasher2 {
}
