package com.prisarel.login;

/**
 * Subtype of Nameable that declares no members of its own.
 */
public interface LoginPlatform extends Nameable {
}
