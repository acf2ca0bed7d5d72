/*
 * Subclass of LoginPermissionHandler that declares no members and inherits all its behaviour.
 */
package com.prisarel.login;

public class LoginHandler19 extends LoginPermissionHandler {

}
