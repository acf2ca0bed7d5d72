package com.prisarel.login;

/**
 * Subclass of {@link LoginPermissionHandler} without additions.
 */
public class LoginCommandException extends LoginPermissionHandler {
}
