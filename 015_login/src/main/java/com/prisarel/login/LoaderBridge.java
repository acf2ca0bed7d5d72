/*
 * Adds nothing of its own; all its behaviour comes from PasswordHasher2.
 */
package com.prisarel.login;

public class LoaderBridge extends PasswordHasher2 {
}
