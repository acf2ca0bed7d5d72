/*
 * Adds no members and behaves exactly as LoginPermissionHandler.
 */
package com.prisarel.login;

public class DefaultConfigFormat extends LoginPermissionHandler {
}
