/*
 * LoginPermissionHandler subclass with no members, relying on its parent's no-argument
 * constructor.
 */
package com.prisarel.login;

public class ServiceBase extends LoginPermissionHandler {
}
