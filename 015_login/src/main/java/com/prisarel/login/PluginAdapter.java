/*
 * Adds nothing to PasswordHasher2 and only gives it another public type name.
 */
package com.prisarel.login;

public class PluginAdapter extends PasswordHasher2 {
}
