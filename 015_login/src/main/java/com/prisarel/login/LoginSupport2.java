/*
 * Subclass of LoginPermissionHandler that adds no fields or methods of its own.
 */
package com.prisarel.login;

public class LoginSupport2 extends LoginPermissionHandler {
}
