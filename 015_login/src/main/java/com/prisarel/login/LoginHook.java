/*
 * Declares no members of its own and only extends BaseListener, giving that contract its own type
 * name.
 */
package com.prisarel.login;

public interface LoginHook extends BaseListener {
}
