/*
 * Adds nothing to PasswordHasher2 and inherits all of its behavior unchanged.
 */
package com.prisarel.login;

public class DefaultTaskHandler extends PasswordHasher2 {

}
