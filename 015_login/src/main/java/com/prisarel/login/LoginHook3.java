/*
 * Declares no members of its own; it only extends BaseListener.
 */
package com.prisarel.login;

public interface LoginHook3 extends BaseListener {
}
