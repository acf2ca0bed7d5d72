/*
 * Extends BaseListener without adding members, serving only as a type.
 */
package com.prisarel.login;

public interface ExtendedLoginProvider extends BaseListener {
}
