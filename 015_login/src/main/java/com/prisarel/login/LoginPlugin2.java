package com.prisarel.login;

/**
 * Declares no members of its own; all behaviour comes from PasswordHasher2.
 */
public class LoginPlugin2 extends PasswordHasher2 {
}
