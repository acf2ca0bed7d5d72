/*
 * Adds nothing to LoginPermissionHandler and inherits all of its behaviour unchanged.
 */
package com.prisarel.login;

public class DefaultModule extends LoginPermissionHandler {
}
